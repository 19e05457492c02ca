package com.nornezo.kunshan.model;

import java.io.Serializable;

/**
 * A category of the main grid (Constants.categoryMainList).
 */
public class CategoryDO implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public int iconId;
	public int iconId_y;
	public String cid;
	public String type_name;
	public int show_type;
	/** AssertListAdapter.TYPE_H or TYPE_V. */
	public int show_list_type;
	public int index;
}
