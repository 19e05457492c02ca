/*
 * Binds Content items to item_category_amuse rows, reusing child views through an RAViewHolder.
 * Each row is sized once, from the screen width, when it is inflated. Each bind then sets the name
 * through Util.getContent and picks one image file through Tools.getImageUrl.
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
import com.nornezo.kunshan.utils.Constants;
import com.nornezo.kunshan.utils.Tools;
import com.nornezo.kunshan.utils.Util;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ImageFile;

import java.util.List;

public class AmuseRelatedAdapter extends BaseAdapter {

	LayoutInflater mInflater = null;
	List<Content> mList = null;
	/**
	 * Card width is half of the screen width less 30 dp; height and subheight scale that same span
	 * by 155/330 and 96/330. Example: a 1080 px screen at 3 px per dp gives a 990 px span, so
	 * width 495, height 465 and subheight 288.
	 */
	private int width = (Constants.screen_width - Tools.dip2px(MyApplication.context, 30)) / 2;
	private int height = ((Constants.screen_width - Tools.dip2px(MyApplication.context, 30)) * 155 )/330;
	private int subheight = ((Constants.screen_width - Tools.dip2px(MyApplication.context, 30)) * 96) /330;

	public AmuseRelatedAdapter(LayoutInflater layoutInflater, List<Content> list) {

		mInflater = layoutInflater;
		mList = list;
	}

	@Override
	public int getCount() {

		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions past the end instead of throwing.
		return mList == null || mList.size() <= position ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	/**
	 * Only replaces the list reference; callers must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(List<Content> list) {
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RAViewHolder vh = null;
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_category_amuse, parent, false);
			vh = new RAViewHolder();
			vh.imageView = (SimpleDraweeView) view
					.findViewById(R.id.amuse_item_pic);
			vh.name = (TextView) view.findViewById(R.id.amuse_item_name);
			vh.update = (TextView) view
					.findViewById(R.id.amuse_item_update);
			vh.comment = (TextView) view.findViewById(R.id.amuse_item_comment);
			vh.one = (LinearLayout) view.findViewById(R.id.amuse_item_ly);
			vh.subone = (FrameLayout) view.findViewById(R.id.amuse_item_sub);
			// Sizes are set only when a row is inflated; recycled rows keep them because these
			// fields never change.
			vh.one.getLayoutParams().width = width;
			vh.one.getLayoutParams().height = height;
			vh.subone.getLayoutParams().height = subheight;
			
			view.setTag(vh);
		} else {
			vh = (RAViewHolder) view.getTag();
		}
		// The name passes through Util.getContent before display.
		vh.name.setText(Util.getContent(mList.get(position).getName()));
		vh.update.setVisibility(View.GONE);
		vh.comment.setVisibility(View.GONE);
		// The picture is cleared first, so a recycled row keeps no earlier item's picture, and set
		// only when the item has image files and getImageUrl returns one for these arguments.
		vh.imageView.setImageURI((Uri) null);
		if (mList.get(position).getImage_files() != null && mList.get(position).getImage_files().size() > 0) {
			
			ImageFile imageFile = Tools.getImageUrl(mList.get(position).getImage_files(), "3", "2","1");
			if(imageFile != null){
				vh.imageView.setImageURI(Uri.parse(imageFile.getUrl()));
			}
		}
		return view;
	}
	
	class RAViewHolder {
		SimpleDraweeView imageView;
		TextView name, update, comment;
		LinearLayout one;
		FrameLayout subone;
	}

}
