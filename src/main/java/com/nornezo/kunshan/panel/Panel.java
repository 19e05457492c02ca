/*
 * Lets a screen report its hosting activity and its PanelInfo ID.
 */
package com.nornezo.kunshan.panel;

import android.app.Activity;

public interface Panel {
	public Activity getActivity();
	public int getPanelID();

}
