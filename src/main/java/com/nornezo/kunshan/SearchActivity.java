/*
 * A page with only the title bar, titled "搜索" and registered on the panel stack as ID_Search.
 */
package com.nornezo.kunshan;

import android.os.Bundle;

import com.nornezo.kunshan.panel.PanelInfo;

public class SearchActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panel_title);
		initTitle("搜索");
	}

	@Override
	public int getPanelID() {
		return PanelInfo.ID_Search;
	}
}
