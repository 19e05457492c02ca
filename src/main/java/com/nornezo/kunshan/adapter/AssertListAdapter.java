/*
 * Shows Content items as cards in a horizontal or a vertical style, chosen by mImageType. The
 * constructor and setData copy the given items into a new list the adapter owns, and addDatas
 * appends to it. getView builds a fresh HorizontalItemView or VerticalItemView for every position
 * instead of reusing convertView.
 */
package com.nornezo.kunshan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nornezo.kunshan.MyApplication;
import com.nornezo.kunshan.components.HorizontalItemView;
import com.nornezo.kunshan.components.VerticalItemView;
import com.nornezo.kunshan.model.CategoryDO;
import com.nornezo.kunshan.utils.Constants;
import com.nornezo.kunshan.utils.Tools;
import com.nornezo.sdk.models.item.Content;

import java.util.ArrayList;
import java.util.List;

public class AssertListAdapter extends BaseAdapter {
	/**
	 * Values for mImageType; any value other than TYPE_H is drawn as vertical.
	 */
	public final static int TYPE_H   = 1;
	public final static int TYPE_V   = 2;
	List<Content> mList = null;
	Context mContext;
	int mImageType = 1;
	CategoryDO mCategoryType;
	
	/**
	 * Horizontal cards are half of the screen width less 26 dp; vertical cards are a third of the
	 * screen width less 38 dp, and 171/318 of that span tall. Example: 1080 px at 3 px per dp
	 * gives width 501, sixwidth 322 and, after integer division, sixheight 519.
	 */
	private int width = (Constants.screen_width - Tools.dip2px(MyApplication.context, 26)) / 2;
	private int height = ((Constants.screen_width - Tools.dip2px(MyApplication.context, 30)) * 130 )/330;
	private int subheight = ((Constants.screen_width - Tools.dip2px(MyApplication.context, 30)) * 96 )/330;
	private int sixwidth = (Constants.screen_width - Tools.dip2px(MyApplication.context, 38)) / 3;
	private int sixheight = ((Constants.screen_width - Tools.dip2px(MyApplication.context, 38)) * 171 )/318;

	public AssertListAdapter(Context context, List<Content> list,CategoryDO cate,int imageType) {
		this.mContext = context;
		this.setData(list);
		this.mImageType = imageType;
		this.mCategoryType = cate;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check: a position outside the list throws IndexOutOfBoundsException.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setImageType(int imageType) {
		this.mImageType = imageType;
	}

	/**
	 * Copies into a fresh ArrayList, so later changes to the caller's list do not appear in the
	 * adapter. list must be non-null because changeDataType iterates it.
	 */
	public void setData(List<Content> list) {
		mList = new ArrayList<Content>();
		addDatas(list);
	}
	/**
	 * Appends after the existing items; neither method calls notifyDataSetChanged.
	 */
	public void addDatas(List<Content> list) {
		changeDataType(list);
	}
	
	private void changeDataType(List<Content> list){
		for(Content item :list){
			mList.add(item);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A new view is built on every call, so the image type and CategoryDO in force at that
		// moment apply.
		if (mImageType == TYPE_H) {
			view = new HorizontalItemView(mContext, mList.get(position),mCategoryType);
			view.setLayoutParams(new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT));
		} else {
			view = new VerticalItemView(mContext, mList.get(position));
			view.setLayoutParams(new AbsListView.LayoutParams(sixwidth, sixheight));
		}
		return view;
	}
}
