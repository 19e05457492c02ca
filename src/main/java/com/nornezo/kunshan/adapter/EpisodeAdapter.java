/*
 * Shows a series' episodes as pages of 20 numbered cells and highlights the selected episode when
 * it falls on the page shown. pageId chooses the page, count gives the row count for pages after
 * the first, pos holds the selected episode's absolute index, and current records whether pos lies
 * on that page. setData and setSelected both recompute current, and getView and getItem read the
 * episode at position + pageId * 20.
 */
package com.nornezo.kunshan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornezo.kunshan.MyApplication;
import com.nornezo.kunshan.R;
import com.nornezo.sdk.models.item.SeriesItem;

import java.util.ArrayList;
import java.util.List;

public class EpisodeAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<SeriesItem> mDatas;
	/**
	 * Rows shown on pages after the first; page 0 ignores it.
	 */
	private int count = 0;
	private int pageId = 0;
	private int pos = 0;
	/**
	 * True when pos lies from pageId*20 (inclusive) up to (pageId+1)*20 (exclusive).
	 */
	private boolean current = true;
	/**
	 * Starts with an empty episode list, so page 0 shows no rows whatever num is.
	 */
	public EpisodeAdapter (LayoutInflater layoutInflater,int num) {
		
		this.mInflater = layoutInflater;
		this.mDatas = new ArrayList<SeriesItem>();
		count = num;
	}
	
	/**
	 * Uses the given list as is, without copying it; setData(0, 0) selects the first page.
	 */
	public EpisodeAdapter (LayoutInflater layoutInflater, List<SeriesItem> episodesList) {
		
		this.mInflater = layoutInflater;
		this.mDatas = episodesList;
		setData(0, pageId);
	}
	
	@Override
	public int getCount() {
		int rows = 20;
		// Page 0 shows at most the first 20 episodes. Later pages show count rows, which must not
		// exceed the episodes left on that page. Example: 45 episodes on page 2 means count 5,
		// showing indexes 40 to 44.
		if (pageId == 0) {
			rows = mDatas.size() <= 20 ? mDatas.size() : 20;
		} else {
			rows = count;
		}
		return rows;
	}
	
	/**
	 * Call with the row count of the page being opened, then redraw. Example: with pos 45, page 2
	 * covers 40 to 59, so current becomes true.
	 */
	public void setData(int num, int page_Id) {
		this.pageId = page_Id;
		this.count = num;
		if (pos >= this.pageId*20 && pos < (this.pageId + 1)*20) {
			current = true;
		} else {
			current = false;
		}
	}
	public int getPageId() {
		return pageId;
	}
	/**
	 * pos is absolute across all pages, so after setData switches page the highlight stays tied to
	 * the same episode.
	 */
	public void setSelected(int pos) {
		if (pos >= this.pageId*20 && pos < (this.pageId + 1)*20) {
			current = true;
		} else {
			current = false;
		}
		this.pos = pos;
	}
	
	public void setP(int posi) {
	}
	@Override
	public Object getItem(int position) {
		return mDatas.get(position + pageId*20);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		EpViewHolder vh = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_episode, null);

			vh = new EpViewHolder();
			vh.num = (TextView) view.findViewById(R.id.episode_num);
			view.setTag(vh);
		} else {
			vh = (EpViewHolder) view.getTag();
		}
		vh.num.setText(mDatas.get(position + pageId*20).getIndex());
		if (current) {
			// pos % 20 maps the absolute index to its row on the page: pos 45 on page 2 highlights
			// row 5.
			if (position == pos % 20) {
				vh.num.setBackgroundColor(MyApplication.context.getResources().getColor(R.color.episode_y));
				vh.num.setTextColor(MyApplication.context.getResources().getColor(R.color.TextColorWhite));
			} else {
				vh.num.setBackgroundColor(MyApplication.context.getResources().getColor(R.color.background));
				vh.num.setTextColor(MyApplication.context.getResources().getColor(R.color.text_series));
			}
		} else {
			// Every cell that is not highlighted is reset to the normal colours, so a recycled
			// view loses an earlier highlight.
			vh.num.setBackgroundColor(MyApplication.context.getResources().getColor(R.color.background));
			vh.num.setTextColor(MyApplication.context.getResources().getColor(R.color.text_series));
		}
		return view;
	}
	
	class EpViewHolder {
		TextView num;
	}
}
