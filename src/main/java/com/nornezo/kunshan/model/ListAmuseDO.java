/*
 * A plain holder of two text fields, name and pic.
 */
package com.nornezo.kunshan.model;

public class ListAmuseDO {
	public String name;
	public String pic;
}
