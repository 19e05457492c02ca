/* Stand-in for the maker's SDK model (not served): a content folder. */
package com.nornezo.sdk.models.item;

public class Folder {
	public String name;
	public String code;
	public String parent_folder_code;
}
