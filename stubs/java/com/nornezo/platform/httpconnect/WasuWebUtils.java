/* Stand-in for the maker's platform library (not served): it keeps no connections to release. */
package com.nornezo.platform.httpconnect;

public class WasuWebUtils {

	public static void release() {
	}
}
