/*
 * Builds the category entry screen: it inflates the category_main layout, binds its views through
 * annotation injection, and connects the top-bar buttons and a category grid to the PanelManage
 * navigator. The grid is filled from Constants.categoryMainList through CategoryMainAdapter.
 * Tapping a cell puts the tapped item, a display name and a "CID" string into a Bundle, reports a
 * folder click to MobclickAgent, and pushes the ID_AssertList panel with that bundle. The search,
 * download and history buttons push their own panels with no arguments.
 */
package com.nornezo.kunshan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.buriedpoint.api.MobclickAgent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.kunshan.R;
import com.nornezo.kunshan.adapter.CategoryMainAdapter;
import com.nornezo.kunshan.model.CategoryDO;
import com.nornezo.kunshan.panel.PanelInfo;
import com.nornezo.kunshan.panel.PanelManage;
import com.nornezo.kunshan.utils.Constants;
import com.nornezo.kunshan.utils.MyLog;

import java.util.List;

/***
 *
 * 分类入口 对应category_main
 *
 */
public class CategoryFragmentMain extends Fragment {
    private static final String TAG = "CategoryFragmentMain";
    /**
     * Set from getActivity() in onCreateView and used by the grid click handler for analytics
     * calls, so it stays null until the view has been created.
     */
    private Context context;
    @ViewInject(R.id.top_logo)
    private ImageView topLogo;
    @ViewInject(R.id.grid_main)
    private GridView gridView = null;
    /**
     * Kept as a field because the item click listener reads it back to fetch the CategoryDO at the
     * tapped position.
     */
    private CategoryMainAdapter adapter = null;
    private List<CategoryDO> list = null;
    @ViewInject(R.id.top_history)
    private ImageView topHistory = null;
    @ViewInject(R.id.top_search)
    private ImageView topSearch = null;
    @ViewInject(R.id.top_download)
    private ImageView topDownload = null;

    public CategoryFragmentMain()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        MyLog.Loge(TAG, "onCreateView");
        // Inflating with a null parent means layout params on the layout's root element are not
        // applied against the container; the returned view is attached by the fragment framework
        // instead.
        View view = inflater.inflate(R.layout.category_main, null);
        // Must come before the listener setup below, because the injected views are dereferenced
        // right after this call.
        ViewUtils.inject(this,view);
        context = getActivity();

        // INVISIBLE rather than GONE, so the logo's space in the top bar is kept and the other
        // icons do not shift.
        topLogo.setVisibility(View.INVISIBLE);

        topSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PanelManage.getInstance().PushView(PanelInfo.ID_Search,null);
            }
        });
        topDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PanelManage.getInstance().PushView(PanelInfo.ID_Local,null);
            }
        });

        // The grid order comes from the shared constant list, and the position switch below relies
        // on that order.
        adapter = new CategoryMainAdapter(inflater, Constants.categoryMainList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                Bundle bd = new Bundle();
                // The "DATA" entry is always added, whatever the position, and the cast assumes
                // the adapter returns CategoryDO items.
                bd.putSerializable("DATA",(CategoryDO)adapter.getItem(position));

                // Maps a grid position to a fixed display name and category id. For example,
                // tapping position 2 adds name "电影" and CID "1000679", then reports the click with
                // the same pair. A position outside 0–11 matches no case, so the bundle carries
                // only "DATA".
                switch (position)
                {
                    case 0:
                        bd.putString("name", "直播");
                        bd.putString("CID", "1000662");
                        MobclickAgent.onFolderClick(context, "1000662", "直播");
                        break;
                    case 1:
                        bd.putString("name", "电视剧");
                        bd.putString("CID", "1000681");
                        MobclickAgent.onFolderClick(context, "1000681", "电视剧");
                        break;
                    case 2:
                        bd.putString("name", "电影");
                        bd.putString("CID", "1000679");
                        MobclickAgent.onFolderClick(context, "1000679", "电影");
                        break;
                    case 3:
                        bd.putString("name", "综艺");
                        bd.putString("CID", "1000656");
                        MobclickAgent.onFolderClick(context, "1000656", "综艺");
                        break;
                    case 4:
                        bd.putString("name", "新闻");
                        bd.putString("CID", "1000650");
                        MobclickAgent.onFolderClick(context, "1000650", "新闻");
                        break;
                    case 5:
                        bd.putString("name", "微电影");
                        bd.putString("CID", "1000685");
                        MobclickAgent.onFolderClick(context, "1000685", "微电影");
                        break;
                    case 6:
                        bd.putString("name", "动漫");
                        bd.putString("CID", "1000695");
                        MobclickAgent.onFolderClick(context, "1000655", "动漫");
                        break;
                    case 7:
                        bd.putString("name", "体育");
                        bd.putString("CID", "1000715");
                        MobclickAgent.onFolderClick(context, "1000658", "体育");
                        break;
                    case 8:
                        bd.putString("name", "娱乐");
                        bd.putString("CID", "1000651");
                        MobclickAgent.onFolderClick(context, "1000651", "娱乐");
                        break;
                    case 9:
                        bd.putString("name", "恶搞");
                        bd.putString("CID", "1000725");
                        MobclickAgent.onFolderClick(context, "1000725", "恶搞");
                        break;
                    case 10:
                        bd.putString("name", "美女");
                        bd.putString("CID", "1000726");
                        MobclickAgent.onFolderClick(context, "1000726", "美女");
                        break;
                    case 11:
                        bd.putString("name", "音乐");
                        bd.putString("CID", "1000659");
                        MobclickAgent.onFolderClick(context, "1000659", "音乐");
                        break;
                }
                // Runs for every tap, including unmatched positions, so the list panel must cope
                // with a bundle that has no "name" or "CID".
                PanelManage.getInstance().PushView(PanelInfo.ID_AssertList, bd);
            }
        });

        topHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PanelManage.getInstance().PushView(PanelInfo.ID_PlayHistory,null);
            }
        });

        // The returned view is the inflated category_main layout, with its listeners already
        // attached.
        return view;
    }

}
