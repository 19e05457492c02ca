package com.nornezo.kunshan;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nornezo.kunshan.panel.Panel;
import com.nornezo.kunshan.panel.PanelManage;

/**
 * Base of every page on the PanelManage stack: binds on create, unbinds on destroy, and pops on
 * back unless the page's onPanelKeyDown takes the key.
 */
public abstract class RootActivity extends FragmentActivity implements Panel {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PanelManage.getInstance().bindPanel(this);
	}

	@Override
	protected void onDestroy() {
		PanelManage.getInstance().RemovePanel(this);
		super.onDestroy();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (onPanelKeyDown(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PanelManage.getInstance().PopView(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows name in the page's title bar (panel_title) and lets its back button pop the page.
	 */
	protected void initTitle(String name) {
		((TextView) findViewById(R.id.tv_top_name)).setText(name);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
	}
}
