/*
 * A page that only gives ID_ORDER_LIST to the panel stack.
 */
package com.nornezo.kunshan;

import com.nornezo.kunshan.panel.PanelInfo;

public class OrderActivity extends RootActivity {

	@Override
	public int getPanelID() {
		return PanelInfo.ID_ORDER_LIST;
	}
}
