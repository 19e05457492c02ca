/*
 * Checks the main screen and the column details it opens against the stub content server.
 * tapCategory clicks a grid cell and builds the AssertListActivity from the recorded intent,
 * because Robolectric records started activities without creating them. contents reads that page's
 * grid adapter. The tests cover the twelve categories, the log line and title after a tap, the
 * fetched items and their view class, the top buttons' target pages, popping with the title bar,
 * and the two-press exit.
 */
package com.nornezo.kunshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nornezo.kunshan.components.HorizontalItemView;
import com.nornezo.kunshan.components.VerticalItemView;
import com.nornezo.kunshan.panel.PanelManage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	private static TabActivity mainScreen() {
		return Robolectric.buildActivity(TabActivity.class).setup().get();
	}

	/** Taps the category at position and opens the page that the tap started. */
	private static AssertListActivity tapCategory(TabActivity main, int position) {
		GridView grid = main.findViewById(R.id.grid_main);
		// Clicks with a null view, passing the position as the id as the adapter's getItemId does.
		grid.performItemClick(null, position, position);
		return Robolectric.buildActivity(AssertListActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	private static ListAdapter contents(AssertListActivity page) {
		return ((GridView) page.findViewById(R.id.grid_assert)).getAdapter();
	}

	@Test
	public void tapOpensColumnDetailsWithTheServersContents() throws Exception {
		TabActivity main = mainScreen();
		assertEquals(12, ((GridView) main.findViewById(R.id.grid_main)).getAdapter().getCount());
		AssertListActivity page = tapCategory(main, 1);
		// The tap must leave this line in the log under the MobclickAgent tag.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
				.anyMatch(log -> log.msg.equals("folder click 1000681 电视剧")));
		assertEquals("电视剧", ((TextView) page.findViewById(R.id.tv_top_name)).getText().toString());
		// Contents arrive asynchronously, so the test waits for the server's three items instead
		// of checking at once.
		waitFor(() -> contents(page).getCount() == 3);
		VerticalItemView item = (VerticalItemView) contents(page).getView(0, null, null);
		assertEquals("江南人家", ((TextView) item.findViewById(R.id.item_name)).getText().toString());
		// The opened page must now be the top of the panel stack.
		assertSame(page, PanelManage.getInstance().getLastWyActivity());
	}

	@Test
	public void listTypeOneShowsHorizontalItemsAndUnknownCidShowsNone() throws Exception {
		TabActivity main = mainScreen();
		AssertListActivity live = tapCategory(main, 0);
		waitFor(() -> contents(live).getCount() == 2);
		// Category 0's list type must produce HorizontalItemView cells.
		assertEquals(HorizontalItemView.class, contents(live).getView(1, null, null).getClass());
		AssertListActivity news = tapCategory(main, 4);
		// There is no count to wait for, so a fixed pause gives the request time to answer before
		// the looper runs its callback; the count must still be zero.
		Thread.sleep(500);
		shadowOf(news.getMainLooper()).idle();
		assertEquals(0, contents(news).getCount());
	}

	@Test
	public void topButtonsPushTheirPanelsAndBackPopsThem() {
		TabActivity main = mainScreen();
		int[] buttons = { R.id.top_search, R.id.top_download, R.id.top_history };
		Class<?>[] pages = { SearchActivity.class, LocalActivity.class, PlayHistoryActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(pages[i].getName(), started.getComponent().getClassName());
		}
		// The search page is built directly because the click only recorded its intent.
		Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals("搜索", ((TextView) search.findViewById(R.id.tv_top_name)).getText().toString());
		search.findViewById(R.id.btn_back).performClick();
		assertTrue(search.isFinishing());
		// Popping the search page must leave the main screen on top.
		assertSame(main, PanelManage.getInstance().getLastWyActivity());
	}

	@Test
	public void backOnTheMainScreenExitsOnlyWhenPressedTwice() {
		TabActivity main = mainScreen();
		// The first back must only show the exit hint; the second finishes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(main.isFinishing());
	}
}
