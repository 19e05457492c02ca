/*
 * Checks the app's database upgrade, three list adapters, and the category, folder and
 * episode-count lookups under Robolectric. The upgrade test builds a version 2 database with old
 * table names by hand, drops the cached helper, reopens it and reads the schema back through the
 * same connection. The adapter tests inflate rows and read their text, background and picture. The
 * lookup test calls static methods of Constants and AssertUtils with fixed inputs.
 */
package com.nornezo.kunshan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.nornezo.kunshan.AppTestBase;
import com.nornezo.kunshan.R;
import com.nornezo.kunshan.adapter.AmuseAdapter;
import com.nornezo.kunshan.adapter.AmuseRelatedAdapter;
import com.nornezo.kunshan.adapter.EpisodeAdapter;
import com.nornezo.kunshan.model.ListAmuseDO;
import com.nornezo.kunshan.model.PlayHistoryDO;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.SeriesItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The database helper, the list adapters and the lookups. */
public class DataTest extends AppTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void upgradeRenamesOldTablesAndAddsPlayHistoryColumns() throws Exception {
		// The old schema is written to xUtils.db, with tables named after the old model classes'
		// full names.
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("xUtils.db", 0, null);
		old.execSQL("CREATE TABLE com_nornezo_wasuvideoplayer_model_PlayHistoryDO (id INTEGER PRIMARY KEY, name TEXT)");
		old.execSQL("CREATE TABLE com_nornezo_wasuvideoplayer_model_CollectDO (id INTEGER PRIMARY KEY)");
		// A stored version of 2, above zero and below the helper's version, is what makes opening
		// run the upgrade from 2.
		old.setVersion(2);
		old.close();
		// Clearing the cached instance makes getInstance open the file again, so the upgrade runs
		// now instead of reusing a connection from an earlier test.
		DataBaseHelper.mDb = null;
		DbUtils db = DataBaseHelper.getInstance(null);
		assertTrue(db.tableIsExist(PlayHistoryDO.class));
		Cursor history = db.execQuery("PRAGMA table_info(tb_play_history)");
		List<String> columns = new ArrayList<String>();
		while (history.moveToNext()) {
			columns.add(history.getString(1));
		}
		history.close();
		// The two old columns keep their place, and the four play-history columns follow in this
		// order.
		assertEquals(Arrays.asList("id", "name", "cid", "pic", "position", "playTime"), columns);
		// The collects table is checked under its new name.
		Cursor collects = db.execQuery("SELECT name FROM sqlite_master WHERE name = 'tb_collects'");
		assertEquals(1, collects.getCount());
		collects.close();
		SQLiteDatabase upgraded = RuntimeEnvironment.getApplication().openOrCreateDatabase("xUtils.db", 0, null);
		// Reopening the file directly shows that the stored version moved from 2 to 4.
		assertEquals(4, upgraded.getVersion());
		upgraded.close();
	}

	@Test
	public void adaptersRenderTheirLists() {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		ListAmuseDO amuse = new ListAmuseDO();
		amuse.name = "周末去哪儿";
		amuse.pic = "http://content.example/img/a.png";
		GridView grid = new GridView(RuntimeEnvironment.getApplication());
		View row = new AmuseAdapter(inflater, Collections.singletonList(amuse)).getView(0, null, grid);
		assertEquals("周末去哪儿", text(row, R.id.amuse_item_name));
		// An item with only a name and a picture set leaves its update view hidden.
		assertEquals(View.GONE, row.findViewById(R.id.amuse_item_update).getVisibility());

		// The second element, {}, has no name and no pictures, and the recycled row below must
		// render it without the first row's values.
		List<Content> contents = new Gson().fromJson("[{\"name\":\"古镇\",\"image_files\":[{\"type\":\"1\",\"url\":"
				+ "\"http://content.example/img/dy1.png\"}]},{}]", new TypeToken<List<Content>>() {}.getType());
		AmuseRelatedAdapter related = new AmuseRelatedAdapter(inflater, contents);
		View recycled = related.getView(0, null, grid);
		assertEquals("古镇", text(recycled, R.id.amuse_item_name));
		SimpleDraweeView picture = recycled.findViewById(R.id.amuse_item_pic);
		// The drawee's controller carries the image URL of the first item.
		assertTrue(picture.getController().toString().contains("img/dy1.png"));
		assertEquals("", text(related.getView(1, recycled, grid), R.id.amuse_item_name));
		// The same drawee, reused for the empty item, no longer points at the first item's image.
		assertFalse(picture.getController().toString().contains("img/dy1.png"));
		// Position 2 is past the two items and gives null rather than throwing.
		assertNull(related.getItem(2));
	}

	@Test
	public void episodesArePagedByTwentyAndOnlyTheSelectedPageHighlights() {
		List<SeriesItem> episodes = new ArrayList<SeriesItem>();
		for (int i = 1; i <= 45; i++) {
			episodes.add(new SeriesItem(String.valueOf(i)));
		}
		EpisodeAdapter adapter = new EpisodeAdapter(LayoutInflater.from(RuntimeEnvironment.getApplication()), episodes);
		// With 45 episodes, the first page holds 20 rows.
		assertEquals(20, adapter.getCount());
		int selected = RuntimeEnvironment.getApplication().getResources().getColor(R.color.episode_y);
		// Index 20 is the 21st episode, on page 1, so row 0 of page 0 is not highlighted; the
		// selection is used whether it is set before or after setData.
		adapter.setSelected(20);
		adapter.setData(20, 0);
		assertTrue(((ColorDrawable) adapter.getView(0, null, null).getBackground()).getColor() != selected);
		// Page 2 with 5 rows covers positions 40 to 44. Selecting index 43 puts the highlight on
		// row 3, since 2 * 20 + 3 = 43, and that row shows episode 44.
		adapter.setData(5, 2);
		adapter.setSelected(43);
		assertEquals(5, adapter.getCount());
		View row = adapter.getView(3, null, null);
		assertEquals("44", text(row, R.id.episode_num));
		assertEquals("44", ((SeriesItem) adapter.getItem(3)).getIndex());
		assertEquals(selected, ((ColorDrawable) row.getBackground()).getColor());
		// Built with a number instead of a list, the adapter starts with no rows.
		assertEquals(0, new EpisodeAdapter(LayoutInflater.from(RuntimeEnvironment.getApplication()), 5).getCount());
	}

	@Test
	public void lookupsTakeTheFirstMatch() {
		// Given a name and a code that match different entries, the lookup returns one entry: 电视剧
		// here, the first one it meets.
		assertEquals("电视剧", Constants.getCategory("体育", "1000681", null).name);
		assertEquals("zb", Constants.getCategory(null, null, "zb").type_name);
		// With no key at all, there is no match.
		assertNull(Constants.getCategory(null, null, null));
		assertEquals("电影", Constants.getFolder(null, null, "1000655").name);
		assertEquals("纪实", Constants.getFolder(null, "1000703", null).name);
		assertNull(Constants.getFolder("无", "0", "0"));
		// When the updated count equals the total, the text says the series is complete. Below the
		// total, or with a non-numeric total such as 全集, it says updated to that count. A count of
		// 0 with 全集 still reads complete.
		assertEquals("20集全", AssertUtils.getDramadataString("20", 20));
		assertEquals("更新至5集", AssertUtils.getDramadataString("20", 5));
		assertEquals("更新至5集", AssertUtils.getDramadataString("全集", 5));
		assertEquals("0集全", AssertUtils.getDramadataString("全集", 0));
	}
}
