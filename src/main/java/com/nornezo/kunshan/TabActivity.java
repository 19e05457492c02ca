/*
 * The main screen. On a fresh start it adds CategoryFragmentMain over the whole content area.
 * After a restore the fragment manager brings the fragment back itself, so it is not added twice.
 */
package com.nornezo.kunshan;

import android.os.Bundle;

import com.nornezo.kunshan.fragment.CategoryFragmentMain;
import com.nornezo.kunshan.panel.PanelInfo;

/**
 * The main page: the category grid.
 */
public class TabActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new CategoryFragmentMain()).commit();
		}
	}

	@Override
	public int getPanelID() {
		return PanelInfo.ID_Main;
	}
}
