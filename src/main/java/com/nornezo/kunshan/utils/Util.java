package com.nornezo.kunshan.utils;

public class Util {

	/** The text, or "" for null. */
	public static String getContent(String text) {
		return text == null ? "" : text;
	}
}
