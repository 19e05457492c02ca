/*
 * Builds a grid page for one category and fills it from the content server. onCreate titles the
 * page from the "name" extra and creates an adapter with an empty list. The adapter and the column
 * count follow the category's show_list_type. It then sends a GET request through the shared
 * xUtils client. On success, Gson turns the answer text into a Content list, which replaces the
 * adapter's data and redraws the grid. On failure, the page only logs the message and the grid
 * stays empty. getPanelID gives the page's id on the panel stack.
 */
package com.nornezo.kunshan;

import android.os.Bundle;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.kunshan.adapter.AssertListAdapter;
import com.nornezo.kunshan.model.CategoryDO;
import com.nornezo.kunshan.panel.PanelInfo;
import com.nornezo.kunshan.utils.Constants;
import com.nornezo.kunshan.utils.MyLog;
import com.nornezo.sdk.models.item.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * Column details: the contents of the category in "DATA", asked from the content server by "CID".
 */
public class AssertListActivity extends RootActivity {
	private static final String TAG = "AssertListActivity";
	public static final String CONTENT_URL = "http://content.example/contents?cid=";

	@ViewInject(R.id.grid_assert)
	private GridView gridView;
	private AssertListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assert_list);
		ViewUtils.inject(this);
		// The page needs extras holding name, DATA (a CategoryDO) and CID.
		Bundle bd = getIntent().getExtras();
		initTitle(bd.getString("name"));
		CategoryDO category = (CategoryDO) bd.getSerializable("DATA");
		adapter = new AssertListAdapter(this, new ArrayList<Content>(), category, category.show_list_type);
		// TYPE_H gives two columns for wide items; every other list type gives three.
		gridView.setNumColumns(category.show_list_type == AssertListAdapter.TYPE_H ? 2 : 3);
		gridView.setAdapter(adapter);
		Constants.httpUtils.send(HttpRequest.HttpMethod.GET, CONTENT_URL + bd.getString("CID"), null,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						List<Content> list = new Gson().fromJson(responseInfo.result.toString(),
								new TypeToken<List<Content>>() {}.getType());
						adapter.setData(list);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyLog.Loge(TAG, "contents: " + msg);
					}
				});
	}

	@Override
	public int getPanelID() {
		return PanelInfo.ID_AssertList;
	}
}
