/*
 * Keeps an ordered list of bound Panel screens, with the last entry as the top, and moves between
 * activities by looking up a panel ID in a fixed table of class names. Screens add themselves with
 * bindPanel and leave through RemovePanel or the pop methods. Each push, replace or pop starts or
 * finishes activities from the top entry's activity, then applies a slide transition. One shared
 * instance comes from getInstance, and a timer-driven flag lets RequestExit kill the process only
 * on a second call within two seconds.
 */
package com.nornezo.kunshan.panel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nornezo.kunshan.OrderActivity;
import com.nornezo.kunshan.R;
import com.nornezo.kunshan.TabActivity;
import com.nornezo.kunshan.utils.Constants;
import com.nornezo.kunshan.utils.MyLog;
import com.nornezo.kunshan.utils.ShowMessage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 页面导航，采用栈执行
 */
public class PanelManage {


	
	public static final String Bundle_Key ="finishdata"; //返回数据参数


	/**
	 * The calling thread sets this flag and the Timer thread clears it two seconds later, so it is
	 * volatile to make the reset visible to the next RequestExit call.
	 */
	private volatile boolean isExiting = false;
	/**
	 * Created on the first RequestExit and reused for every later exit prompt.
	 */
	private Timer exitTimer = null;
	private TimerTask task = null;


	/**
	 * Ordered from bottom (index 0) to top (last index); bindPanel appends, and the pop and remove
	 * methods take entries out.
	 */
	private ArrayList<Panel> panelcontext = null;//页面顺序管理

	/**
	 * Looked up by a linear scan, so entry order does not matter; each string must name a loadable
	 * class, or Class.forName fails when that ID is pushed.
	 */
	private PanelInfo[] panelInfolist = new PanelInfo[]{//页面ID与类名对应
			new PanelInfo(PanelInfo.ID_Main,
					TabActivity.class.getName()),
			new PanelInfo(PanelInfo.ID_Live, "com.nornezo.kunshan.LiveActivity"),
			new PanelInfo(PanelInfo.ID_Series,
					"com.nornezo.kunshan.SeriesActivity"),
			new PanelInfo(PanelInfo.ID_History,
					"com.nornezo.kunshan.HistoryActivity"),
			new PanelInfo(PanelInfo.ID_TvDetail,
					"com.nornezo.kunshan.TVDetailActivity"),
			new PanelInfo(PanelInfo.ID_LiveDetail,
					"com.nornezo.kunshan.LiveDetailActivity"),
			new PanelInfo(PanelInfo.ID_AmuseDetail,
					"com.nornezo.kunshan.AmuseDetailActivity"),
			new PanelInfo(PanelInfo.ID_FilmDetail,
					"com.nornezo.kunshan.FilmDetailActivity"),
			new PanelInfo(PanelInfo.ID_InfoDetail,
					"com.nornezo.kunshan.InfoDetailActivity"),
			new PanelInfo(PanelInfo.ID_Amuse,
					"com.nornezo.kunshan.AmuseActivity"),
					new PanelInfo(PanelInfo.ID_Film,
					"com.nornezo.kunshan.FilmActivity"),			
			new PanelInfo(PanelInfo.ID_Animation,
					"com.nornezo.kunshan.AnimationActivity"),
			new PanelInfo(PanelInfo.ID_Info,
					"com.nornezo.kunshan.InfoActivity"),
			new PanelInfo(PanelInfo.ID_AnimDetail,
					"com.nornezo.kunshan.AnimationDetailActivity"),

			new PanelInfo(PanelInfo.ID_Web,
					"com.nornezo.kunshan.WebActivity"),
			new PanelInfo(PanelInfo.ID_Search,
					"com.nornezo.kunshan.SearchActivity"),
			new PanelInfo(PanelInfo.ID_SearchMore,
					"com.nornezo.kunshan.SearchMoreActivity"),
			new PanelInfo(PanelInfo.ID_LocalMore,
					"com.nornezo.kunshan.LocalMoreActivity"),		
			new PanelInfo(PanelInfo.ID_Variety,
					"com.nornezo.kunshan.VarietyActivity"),				
			new PanelInfo(PanelInfo.ID_VarietyDetail,
					"com.nornezo.kunshan.VarietyDetailActivity"),
			new PanelInfo(PanelInfo.ID_PlayHistory,
					"com.nornezo.kunshan.PlayHistoryActivity"),	
			new PanelInfo(PanelInfo.ID_Local,
					"com.nornezo.kunshan.LocalActivity"),				
			new PanelInfo(PanelInfo.ID_Player,
					"com.nornezo.kunshan.WasuDetailPlayerActivity"),
			new PanelInfo(PanelInfo.ID_SETTING,
					"com.nornezo.kunshan.SettingActivity"),
					new PanelInfo(PanelInfo.ID_ABOUT,
					"com.nornezo.kunshan.AboutActivity"),
			new PanelInfo(PanelInfo.ID_LOGIN,
					"com.nornezo.kunshan.Login2Activity"),
					new PanelInfo(PanelInfo.ID_AssertList,
					"com.nornezo.kunshan.AssertListActivity"),
					new PanelInfo(PanelInfo.ID_ALL_TEXT_NEWS,
					"com.nornezo.kunshan.NewsListActivity"),
					new PanelInfo(PanelInfo.ID_NEWS_DETAIL,
					"com.nornezo.kunshan.NewsDetailActivity"),
					new PanelInfo(PanelInfo.ID_FORGET_PASS,
					"com.nornezo.kunshan.ForgetPassActivity"),
					new PanelInfo(PanelInfo.ID_VIDEO_NEWS,
					"com.nornezo.kunshan.NewsVideoListActivity"),
					new PanelInfo(PanelInfo.ID_ORDER_LIST,
					OrderActivity.class.getName()),
			
			

			};

	private static PanelManage panelmgr = null;

	/**
	 * Protected, so instances come from getInstance; the list stays empty until screens bind.
	 */
	protected PanelManage() {
		panelcontext = new ArrayList<Panel>();
	}

	/**
	 * Scans the whole table without stopping, so for a repeated ID the last entry wins. An ID with
	 * no entry, such as 19, returns "", and callers then do nothing.
	 */
	private String GetClassName(int panelid) {
		String ClassName = "";

		for (PanelInfo item : panelInfolist) {
			if (item.panelid == panelid)
				ClassName = item.panelname;
		}

		return ClassName;
	}

	/**
	 * Returns the lowest matching entry in the list, or null when no bound panel has this ID.
	 */
	public Panel getPanel(int panelID) {
		Panel ret = null;
		for (Panel item : panelcontext) {
			if (item.getPanelID() == panelID) {
				ret = item;
				break;
			}
		}
		return ret;
	}

	/**
	 * Creates the single shared instance on first use; the synchronized method keeps two threads
	 * from each building one.
	 */
	public static synchronized PanelManage getInstance() {
		if (panelmgr == null) {
			panelmgr=  new PanelManage();
		}
		return panelmgr;
	}

	/**
	 * 取栈顶视图的Activity
	 */
	public Activity getLastWyActivity() {
		Activity ret = null;
		// Returns null and logs when nothing is bound, so callers that chain a call on the result
		// need at least one bound panel.
		if (panelcontext.size() >= 1) {
			ret = panelcontext.get(panelcontext.size() - 1).getActivity();
		} else {
			MyLog.Loge(this.getClass().getName(), "panelcontext size");
		}
		return ret;
	}
	/**
	 * 页面替换操作
	 */
	public void ReplaceView(int panelid, Bundle bundle){
		String classname = GetClassName(panelid);
		if (classname.length() > 0) {
			// Needs at least one bound panel; on an empty list get(-1) throws
			// IndexOutOfBoundsException.
			Activity curActivity = panelcontext.get(panelcontext.size() - 1).getActivity();
			Intent intent = new Intent();
			try {
				// If the class cannot be loaded, the stack trace is printed and the intent is
				// still started without a component set.
				intent.setClass(curActivity,
						Class.forName(GetClassName(panelid)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bundle != null)
				intent.putExtras(bundle);
			// Every entry is dropped from the list, but only curActivity is finished below; the
			// list stays empty until a screen calls bindPanel.
			panelcontext.clear();
			curActivity.startActivity(intent);
			// Android applies a pending transition to the startActivity or finish call just made,
			// so it sits between the launch and finish().
			overridePendingTransition(curActivity,  R.anim.push_left_in,
						R.anim.push_left_out);
			curActivity.finish();
		}			
	}
	
	/**
	 * 新页面入栈操作
	 */
	public void PushView(int panelid, Bundle bundle) {
		String classname = GetClassName(panelid);
		MyLog.Loge("PushView", classname);
		if (classname.length() > 0) {
			// Picks the top index: size 1 gives 0 and size 3 gives 2, so together with the size
			// check below it is always size - 1.
			int index = panelcontext.size() - 1 > 0 ? panelcontext.size() - 1
					: 0;
			// With no bound panel there is no activity to start from, so the call starts nothing.
			if (panelcontext.size() > 0) {
				Activity curActivity = panelcontext.get(index).getActivity();
				MyLog.Loge("curActivity", curActivity.getClass().getName());
				Intent intent = new Intent();
				try {
					intent.setClass(curActivity,
							Class.forName(GetClassName(panelid)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bundle != null)
					intent.putExtras(bundle);
				curActivity.startActivity(intent);

				// Called right after startActivity so the slide applies to this launch; the
				// current activity stays alive beneath the new one.
				overridePendingTransition(curActivity, R.anim.push_left_in, R.anim.push_left_out);

			}
		}
	}

	/**
	 * 页面带动画效果入栈操作
	 */
	public void PushView(int panelid, Bundle bundle,int anim) {
		String classname = GetClassName(panelid);
		MyLog.Loge("PushView", classname);
		if (classname.length() > 0) {
			// Unlike the two-argument overload, this one has no empty check, so get(-1) throws
			// when no panel is bound.
			Activity curActivity = panelcontext
					.get(panelcontext.size() - 1).getActivity();
			MyLog.Loge("curActivity", curActivity.getClass().getName());
			Intent intent = new Intent();
			try {
				intent.setClass(curActivity,
						Class.forName(GetClassName(panelid)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bundle != null)
				intent.putExtras(bundle);
			curActivity.startActivity(intent);
			MyLog.Loge("PanelManage:PushView_anim",anim+"");
			// anim picks the enter/exit pair; only these four resource IDs set a transition, and
			// any other value keeps the system default.
			switch (anim) {
			case R.anim.push_right_in:
				overridePendingTransition(curActivity,  R.anim.push_right_in,0);
				break;
			case R.anim.push_left_in:
				overridePendingTransition(curActivity,  R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.anim.push_bottom_out:
				overridePendingTransition(curActivity,  R.anim.push_bottom_out,
						0);
				break;	
			case R.anim.push_bottom_in:
				overridePendingTransition(curActivity,  R.anim.push_bottom_in,
						R.anim.push_bottom_out);
				break;
			default:
				break;
		}
		}
	}
	/**
	 * 用于获取其他页面返回参数页面
	 */
	public void PushViewForResult(int panelid, Bundle bundle) {
		String classname = GetClassName(panelid);
		if (classname.length() > 0) {
			Activity curActivity = panelcontext
					.get(panelcontext.size() - 1).getActivity();
			Intent intent = new Intent();
			try {
				intent.setClass(curActivity,
						Class.forName(GetClassName(panelid)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bundle != null)
				intent.putExtras(bundle);
			// The request code is always 0, so the current activity's onActivityResult gets 0 for
			// every screen started here.
			curActivity.startActivityForResult(intent, 0);
			overridePendingTransition(curActivity,  R.anim.push_left_in,
					R.anim.push_left_out);

		}
	}

	/**
	 * 从Stack中取出页面来操作
	 */
	public void PushViewFromStack(int panelid, Bundle bundle) {
		int i;
		Panel tmppanel = null;
		// Finds the lowest index whose panel has the ID; when nothing matches, tmppanel ends null
		// and i equals size.
		for (i = 0; i < panelcontext.size(); i++) {
			tmppanel = panelcontext.get(i);
			if (tmppanel.getPanelID() == panelid) {
				break;
			} else {
				tmppanel = null;
			}
		}

		if (tmppanel == null) {
			// When no bound panel has that ID, a fresh screen is pushed instead.
			PushView(panelid, bundle);
		} else {
			MyLog.Loge(this.getClass().getName(), "i=" + i + "size="
					+ panelcontext.size());
			// Acts only when the match is below the top; if it is already on top, nothing changes.
			if ((i >= 0) && (i < panelcontext.size() - 1)) {
				// Finishes and removes entries down to index i + 2, leaving the entry just above
				// the match on top. For size 5 and i = 1 it removes indices 4 and 3, then the code
				// below finishes index 2.
				for (int j = panelcontext.size() - 1; j > i + 1; j--) {
					panelcontext.get(j).getActivity().finish();
					panelcontext.remove(j);
				}
				Activity curActivity = getLastWyActivity();
				if (bundle != null) {
					Intent intent = new Intent();
					intent.putExtras(bundle);
					// The bundle goes back as RESULT_CANCELED extras to whichever activity started
					// the closing one for a result.
					curActivity.setResult(Activity.RESULT_CANCELED, intent);
				}
				curActivity.finish();
				overridePendingTransition(curActivity,  R.anim.push_left_in,
						R.anim.push_left_out);
				// Removal matches by equals() against the Activity object, the same way as in the
				// pop methods.
				panelcontext.remove(curActivity);
			}
		}
	}

	/**
	 * 退出
	 */
	public void RequestExit() {
		// Exiting takes two calls within two seconds: the first shows a toast and arms a reset,
		// and the second ends the app.
		if (exitTimer == null) {
			exitTimer = new Timer();
		}
		if (!isExiting) {
			isExiting = true;
			ShowMessage.TostMsg(Constants.EXITING_TXT);
			// Runs on the Timer's own thread after 2000 ms. Calls at 0 s and 1.5 s exit, while
			// calls at 0 s and 2.5 s show the toast twice.
			task = new TimerTask() {
				@Override
				public void run() {
					isExiting = false;
				}
			};
			try {
				exitTimer.schedule(task, 2 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Finishes only the top activity; killProcess then ends the whole process, taking any
			// other activity in the list with it.
			Constants.isAppOpening=false;
			MyLog.Loge(this.getClass().getName(), "finish exit");
			getLastWyActivity().finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 出栈操作，带上一个页面带参数返回的功能（bundle为空则不带参数返回）
	 */
	public void PopView(Bundle bundle, int anim) {
		MyLog.Loge(this.getClass().getName(), "PopView(Bundle bundle)");
		// With two or more entries, the top screen closes and the one below it shows again.
		if (panelcontext.size() >= 2) {
			Activity curActivity = panelcontext
					.get(panelcontext.size() - 1).getActivity();
			if (bundle != null) {
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// Extras are sent with RESULT_CANCELED here, while the one-argument PopView sends
				// RESULT_OK.
				curActivity.setResult(Activity.RESULT_CANCELED, intent);
			}
			// The entry is taken out before finish(); anim then picks the transition, and values
			// other than the two cases keep the default.
			panelcontext.remove(curActivity);
			curActivity.finish();
			switch (anim) {
			case R.anim.push_left_in:
				overridePendingTransition(curActivity,  R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.anim.push_bottom_in:
				overridePendingTransition(curActivity,  R.anim.push_bottom_in,
						R.anim.push_bottom_out);
				break;
			default:
				break;
		}
		} else if (panelcontext.size() == 1) {
			// A lone main screen means leaving the app, which goes through the double-call exit
			// check.
			if (panelcontext.get(0).getPanelID() == PanelInfo.ID_Main)// 如果处于首页
				RequestExit();
			else {// 否则回到首页
				// A lone non-main screen starts the main screen from itself, then finishes and
				// unbinds itself, so main is left alone.
				PushView(PanelInfo.ID_Main, bundle);
				Activity curActivity = panelcontext.get(0).getActivity();
				curActivity.finish();
				panelcontext.remove(curActivity);
			}
		} else {
			// With an empty list, this PushView call starts nothing, because it needs a bound
			// activity to launch from.
			PushView(PanelInfo.ID_Main, bundle);
		}
	}

	/**
	 * 出栈操作，带上一个页面带参数返回的功能（bundle为空则不带参数返回）
	 */
	public void PopView(Bundle bundle) {
		MyLog.Loge(this.getClass().getName(), "PopView(Bundle bundle)"+panelcontext.size());
		if (panelcontext.size() >= 2) {
			// Same flow as the two-argument overload, but extras come back as RESULT_OK and the
			// right-slide transition is always used.
			Activity curActivity = panelcontext.get(panelcontext.size() - 1).getActivity();
			if (bundle != null) {
				Intent intent = new Intent();
				intent.putExtras(bundle);
				curActivity.setResult(Activity.RESULT_OK, intent);
			}
			curActivity.finish();
			panelcontext.remove(curActivity);
			overridePendingTransition(curActivity,  R.anim.push_right_in,
					R.anim.push_right_out3);
		} else if (panelcontext.size() == 1) {
			if (panelcontext.get(0).getPanelID() == PanelInfo.ID_Main)// 如果处于首页
				RequestExit();
			else {// 否则回到首页
				PushView(PanelInfo.ID_Main, bundle);
				Activity curActivity = panelcontext.get(0).getActivity();
				curActivity.finish();
				panelcontext.remove(curActivity);
			}
		} else {
			PushView(PanelInfo.ID_Main, bundle);
		}
	}

	/**
	 * 页面动画
	 */
	private void overridePendingTransition(Activity activity, int inanimid,
			int outanimid) {
		try {
			// getMethod finds public methods on the runtime class, including inherited ones; any
			// lookup or invoke failure is printed and the transition is skipped.
			Method method = activity.getClass().getMethod(
					"overridePendingTransition", int.class, int.class);
			method.invoke(activity, inanimid, outanimid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定Panel
	 */
	public void bindPanel(Panel panel) {
		// A panel already in the list is not moved, so binding it again leaves its position
		// unchanged.
		if (!panelcontext.contains(panel)) {
			panelcontext.add(panel);
		}
	}

	/**
	 *  解绑Panel
	 */
	public void RemovePanel(Panel panel) {
		// A null panel, or one not in the list, is ignored; otherwise it is unbound before its
		// activity is finished.
		if (panel != null) {
			if (panelcontext.contains(panel)) {
				panelcontext.remove(panel);
				panel.getActivity().finish();
			}
		}
	}

}
