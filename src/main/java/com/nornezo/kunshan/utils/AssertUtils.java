/*
 * Builds an episode label: "N集全" when the parsed total equals count, otherwise "更新至N集"; an
 * unparseable total counts as 0.
 */
package com.nornezo.kunshan.utils;

public class AssertUtils {

	public static String getDramadataString(String total_count, int count) {
		int total = 0;
		try {
			total = Integer.parseInt(total_count);
		} catch (NumberFormatException e) {
		}
		String content = "更新至" + count + "集";
		if (total == count) {
			content = count + "集全";
		}
		return content;
	}

}
