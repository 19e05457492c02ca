/* Stand-in for the maker's platform library (not served): a type only. */
package com.nornezo.platform.bean.pushmessage;

public class PushMessageResponse {
}
