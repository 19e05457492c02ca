/* Stand-in for the maker's SDK model (not served): a content item as the content server sends it. */
package com.nornezo.sdk.models.item;

import java.util.List;

public class Content {
	private String name;
	private List<ImageFile> image_files;

	public String getName() {
		return name;
	}

	public List<ImageFile> getImage_files() {
		return image_files;
	}
}
