package com.nornezo.kunshan.components;

import android.content.Context;

import com.nornezo.kunshan.R;
import com.nornezo.kunshan.model.CategoryDO;
import com.nornezo.sdk.models.item.Content;

/**
 * A content of the column details as a wide picture and its name.
 */
public class HorizontalItemView extends VerticalItemView {

	public HorizontalItemView(Context context, Content content, CategoryDO category) {
		super(context, content, R.layout.item_assert_h, "3", "2", "1");
	}
}
