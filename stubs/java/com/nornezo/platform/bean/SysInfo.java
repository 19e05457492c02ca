/* Stand-in for the maker's platform library (not served): facts of the installed app. */
package com.nornezo.platform.bean;

public class SysInfo {
	/** The installed version. */
	public static String sw_rel_ver = "1.0";
}
