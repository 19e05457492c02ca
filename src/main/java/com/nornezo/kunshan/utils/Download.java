package com.nornezo.kunshan.utils;

/**
 * A download kept in Constants.downloads.
 */
public class Download {
}
