/* Stand-in for the maker's platform library (not served): a type only. */
package com.nornezo.platform.database;

public class DBUtil {
}
