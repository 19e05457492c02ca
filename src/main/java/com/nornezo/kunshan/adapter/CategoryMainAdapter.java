/*
 * Feeds the main grid one cell per CategoryDO, each showing the category's icon resource and name.
 * The grid reuses a cell when it passes back a convertView.
 */
package com.nornezo.kunshan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.kunshan.R;
import com.nornezo.kunshan.model.CategoryDO;

import java.util.List;

/**
 * The main grid's categories, each its icon and name (item_category_main).
 */
public class CategoryMainAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<CategoryDO> mList = null;

	public CategoryMainAdapter(LayoutInflater layoutInflater, List<CategoryDO> list) {
		mInflater = layoutInflater;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflating against the parent without attaching applies the grid's layout params and
			// leaves adding the view to the grid.
			view = mInflater.inflate(R.layout.item_category_main, parent, false);
		}
		CategoryDO category = mList.get(position);
		((ImageView) view.findViewById(R.id.category_icon)).setImageResource(category.iconId);
		((TextView) view.findViewById(R.id.category_name)).setText(category.name);
		return view;
	}
}
