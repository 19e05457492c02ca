/* Stand-in for the maker's SDK model (not served): one episode of a series. */
package com.nornezo.sdk.models.item;

public class SeriesItem {
	private String index;

	public SeriesItem(String index) {
		this.index = index;
	}

	public String getIndex() {
		return index;
	}
}
