/*
 * Binds ListAmuseDO items to item_category_amuse rows, reusing each row's child views through an
 * AViewHolder kept in the row's tag. Each bind shows the item name, loads pic as an image URI and
 * hides the update and comment fields.
 */
package com.nornezo.kunshan.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.kunshan.MyApplication;
import com.nornezo.kunshan.R;
import com.nornezo.kunshan.model.ListAmuseDO;
import com.nornezo.kunshan.utils.Constants;
import com.nornezo.kunshan.utils.Tools;

import java.util.List;

public class AmuseAdapter extends BaseAdapter {

	LayoutInflater mInflater = null;
	List<ListAmuseDO> mList = null;
	private int width = (Constants.screen_width - Tools.dip2px(MyApplication.context, 30)) / 2;
	private int height = ((Constants.screen_width - Tools.dip2px(MyApplication.context, 30)) * 155 )/330;
	private int subheight = ((Constants.screen_width - Tools.dip2px(MyApplication.context, 30)) * 96) /330;

	public AmuseAdapter(LayoutInflater layoutInflater, List<ListAmuseDO> list) {

		mInflater = layoutInflater;
		mList = list;
	}

	@Override
	public int getCount() {

		// A null list gives zero rows instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {

		// Always returns null, so callers must read items from their own list rather than through
		// the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	/**
	 * Only replaces the list reference; callers must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(List<ListAmuseDO> list) {
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AViewHolder vh = null;
		View view = convertView;
		// A row is inflated only when there is no recycled view; otherwise the holder in its tag
		// supplies the child views without more findViewById lookups.
		if (view == null) {
			view = mInflater.inflate(R.layout.item_category_amuse, parent, false);
			vh = new AViewHolder();
			vh.imageView = (SimpleDraweeView) view
					.findViewById(R.id.amuse_item_pic);
			vh.name = (TextView) view.findViewById(R.id.amuse_item_name);
			vh.update = (TextView) view
					.findViewById(R.id.amuse_item_update);
			vh.comment = (TextView) view.findViewById(R.id.amuse_item_comment);
			vh.one = (LinearLayout) view.findViewById(R.id.amuse_item_ly);
			vh.subone = (FrameLayout) view.findViewById(R.id.amuse_item_sub);
			
			view.setTag(vh);
		} else {
			vh = (AViewHolder) view.getTag();
		}
		vh.name.setText(mList.get(position).name);
		// Hidden on every bind, so a recycled row never shows them.
		vh.update.setVisibility(View.GONE);
		vh.comment.setVisibility(View.GONE);
		vh.imageView.setImageURI(Uri.parse(mList.get(position).pic));
		return view;
	}
	
	class AViewHolder {
		SimpleDraweeView imageView;
		TextView name, update, comment;
		LinearLayout one;
		FrameLayout subone;
	}

}
