/* Stand-in for the maker's SDK model (not served): one picture of a content, of a kind. */
package com.nornezo.sdk.models.item;

public class ImageFile {
	private String type;
	private String url;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
