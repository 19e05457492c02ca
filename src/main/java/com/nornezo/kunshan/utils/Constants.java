/*
 * Holds app-wide static settings and shared mutable state: fixed request and service strings,
 * device and version fields, a shared HttpUtils client, and two lookup tables built once in static
 * initializers. The category and folder lists are filled in class-load order and searched linearly
 * by getCategory and getFolder, so their element order decides which entry a lookup returns.
 * Non-final fields start at 0, false or empty and are plain public statics that any caller can
 * reassign. Nothing here synchronizes access to them or to the lists.
 */
package com.nornezo.kunshan.utils;

import com.lidroid.xutils.HttpUtils;
import com.nornezo.kunshan.R;
import com.nornezo.kunshan.model.CategoryDO;
import com.nornezo.sdk.models.item.Folder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Constants {

	public static final boolean RELEASE_TYPE = true;

	// user-agent
	public static final String USER_AGENT_KEY = "User-Agent";
	public static final String USER_AGENT_NAME = "wasutv_player";
	

	public static final String KEY_Preference = "wasu_player_key";

	// 退出提示
	public static final String EXITING_TXT = "再按一次退出";

	public static String SecureLIVEID = "YOUR_SECURE_LIVE_ID";

	public static String SecureID = "YOUR_SECURE_ID";

	public static final String LOGIN_DESCRIPTOR = "com.umeng.login";
	public static final String SHARE_DESCRIPTOR = "com.umeng.share";

	// 版本信息
	public static int versionCode = 0;
	public static String versionName = "";

	// 宽高信息
	public static int screen_width = 0;
	public static int screen_height = 0;

	public static float density = 0;

	public static float scaledDensity = 0;

	public static boolean isAppOpening = false;

	public static List<Download> downloads = new ArrayList<Download>();

	public static boolean isSwitchOn = false;

	
	/**
	 * Main category table. Element order, not the index field, sets lookup priority. The indexes
	 * are neither contiguous nor in list order: 新闻 sits fifth with index 14, and 微电影 follows it
	 * with 6.
	 */
	public static List<CategoryDO> categoryMainList = new ArrayList<CategoryDO>();
	static{
		// The one variable cd is reassigned to a fresh CategoryDO before each block's fields are
		// set, so list entries never share an object.
		CategoryDO cd = new CategoryDO();
		cd.name = "直播";
		cd.iconId = R.drawable.zhibo;
		cd.iconId_y = R.drawable.zhibo;
		cd.cid = "1000662";
		cd.type_name = "zb";
		cd.show_type = 1;
		cd.show_list_type = 1;
		cd.index = 1;
		categoryMainList.add(cd);

		cd = new CategoryDO();
		cd.name = "电视剧";
		cd.iconId = R.drawable.dianshiju;
		cd.iconId_y = R.drawable.dianshiju;
		cd.cid = "1000681";
		cd.type_name = "dsj";
		cd.show_type = 2;
		cd.show_list_type = 2;
		cd.index = 2;
		categoryMainList.add(cd);

		cd = new CategoryDO();
		cd.name = "电影";
		cd.iconId = R.drawable.dianying;
		cd.iconId_y = R.drawable.dianying;
		cd.cid = "1000679";
		cd.type_name = "dy";
		cd.show_type = 2;
		cd.show_list_type = 2;
		cd.index = 3;
		categoryMainList.add(cd);

		cd = new CategoryDO();
		cd.name = "综艺";
		cd.iconId = R.drawable.zongyi;
		cd.iconId_y = R.drawable.zongyi;
		cd.cid = "1000656";
		cd.type_name = "zy";
		cd.show_type = 1;
		cd.show_list_type = 2;
		cd.index = 4;
		categoryMainList.add(cd);

		cd = new CategoryDO();
		cd.name = "新闻";
		cd.iconId = R.drawable.zixun;
		cd.iconId_y = R.drawable.zixun;
		cd.cid = "1000650";
		cd.type_name = "bdh";
		cd.show_type = 1;
		cd.show_list_type = 1;
		cd.index = 14;
		categoryMainList.add(cd);

		
		cd = new CategoryDO();
		cd.name = "微电影";
		cd.iconId = R.drawable.weidianying;
		cd.iconId_y = R.drawable.weidianying;
		cd.cid = "1000685";
		cd.type_name = "wdy";
		cd.show_type = 2;
		cd.show_list_type = 2;
		cd.index = 6;
		categoryMainList.add(cd);
		
		cd = new CategoryDO();
		cd.name = "动漫";
		cd.iconId = R.drawable.dongman;
		cd.iconId_y = R.drawable.dongman;
		cd.cid = "1000695";
		cd.type_name = "dm";
		cd.show_type = 2;
		cd.show_list_type = 2;
		cd.index = 7;
		categoryMainList.add(cd);
		
		
		cd = new CategoryDO();
		cd.name = "体育";
		cd.iconId = R.drawable.tiyu;
		cd.iconId_y = R.drawable.tiyu;
		cd.cid = "1000715";
		cd.type_name = "ty";
		cd.show_type = 1;
		cd.show_list_type = 1;
		cd.index = 8;
		categoryMainList.add(cd);
		
		cd = new CategoryDO();
		cd.name = "娱乐";
		cd.iconId = R.drawable.yule;
		cd.iconId_y = R.drawable.yule;
		cd.cid = "1000651";
		cd.type_name = "yl";
		cd.show_type = 1;
		cd.show_list_type = 1;
		cd.index = 9;
		categoryMainList.add(cd);
		
		cd = new CategoryDO();
		cd.name = "恶搞";
		cd.iconId = R.drawable.yuanchuang;
		cd.iconId_y = R.drawable.yuanchuang;
		cd.cid = "1000725";
		cd.type_name = "eg";
		cd.show_type = 1;
		cd.show_list_type = 1;
		cd.index = 10;
		categoryMainList.add(cd);
	
		
		cd = new CategoryDO();
		cd.name = "美女";
		cd.iconId = R.drawable.weixiu;
		cd.iconId_y = R.drawable.weixiu;
		cd.cid = "1000726";
		cd.type_name = "mn";
		cd.show_type = 1;
		cd.show_list_type = 1;
		cd.index = 11;
		categoryMainList.add(cd);
		
		
		cd = new CategoryDO();
		cd.name = "音乐";
		cd.iconId = R.drawable.column_icon_zonghe_n;
		cd.iconId_y = R.drawable.column_icon_zonghe_n;
		cd.cid = "1000659";
		cd.type_name = "yy";
		cd.show_type = 1;
		cd.show_list_type = 1;
		cd.index = 12;
		categoryMainList.add(cd);
		
	}

	/**
	 * Shared client. xUtils takes the constructor argument as the connection timeout in
	 * milliseconds, so 30000 is 30 seconds.
	 */
	public static HttpUtils httpUtils = new HttpUtils(30000);

	public static String baseUrl = "";
	
	/**
	 * Returns the first category in list order whose name, cid or type_name equals the matching
	 * non-null argument. Any one match is enough and null arguments are ignored; no match, or
	 * all-null arguments, gives null. Example: getCategory(null, "1000681", "dy") returns 电视剧,
	 * since its cid matches before 电影 is reached.
	 */
	public static CategoryDO getCategory(String name,String cid,String type_name){
		for(CategoryDO cd:categoryMainList){
			// Without parentheses the last clause still groups correctly, because && binds tighter
			// than ||.
			if((name!=null&&name.equals(cd.name))||(cid!=null&&cid.equals(cd.cid))||type_name!=null&&type_name.equals(cd.type_name)){
				return cd;
			}
		}
		return null;
	}
	
	/**
	 * Folder table grouped by parent_folder_code. Several folders share a parent, so a lookup by
	 * parent code yields only the first of its group.
	 */
	public static List<Folder> folderMainList  = new ArrayList<Folder>(); 
	
	static{
		Folder fd = new Folder();
		fd.name = "电影";
		fd.code = "1000695";
		fd.parent_folder_code = "1000655";
		folderMainList.add(fd);
		
		fd = new Folder();
		fd.name = "剧集";
		fd.code = "1000696";
		fd.parent_folder_code = "1000655";
		folderMainList.add(fd);
		
		fd = new Folder();
		fd.name = "资讯";
		fd.code = "1000698";
		fd.parent_folder_code = "1000655";
		folderMainList.add(fd);
		
		fd = new Folder();
		fd.name = "科学";
		fd.code = "1000711";
		fd.parent_folder_code = "1000657";
		folderMainList.add(fd);
		
		fd = new Folder();
		fd.name = "记录";
		fd.code = "1000713";
		fd.parent_folder_code = "1000657";
		folderMainList.add(fd);
		
		fd = new Folder();
		fd.name = "生活";
		fd.code = "1000712";
		fd.parent_folder_code = "1000657";
		folderMainList.add(fd);
		
		fd = new Folder();
		fd.name = "自然";
		fd.code = "1000709";
		fd.parent_folder_code = "1000657";
		folderMainList.add(fd);
		
		fd = new Folder();
		fd.name = "体坛风云";
		fd.code = "1000715";
		fd.parent_folder_code = "1000658";
		folderMainList.add(fd);
		
		fd = new Folder();
		fd.name = "赛事集锦";
		fd.code = "1000716";
		fd.parent_folder_code = "1000658";
		folderMainList.add(fd);
		
		fd = new Folder();
		fd.name = "电子竞技";
		fd.code = "1000717";
		fd.parent_folder_code = "1000658";
		folderMainList.add(fd);
		
		fd = new Folder();
		fd.name = "娱乐";
		fd.code = "1000701";
		fd.parent_folder_code = "1000656";
		folderMainList.add(fd);
		
		fd = new Folder();
		fd.name = "纪实";
		fd.code = "1000703";
		fd.parent_folder_code = "1000656";
		folderMainList.add(fd);
		
	}
	
	
	/**
	 * Same first-match rule as getCategory, over name, code and parent_folder_code. Example:
	 * getFolder(null, null, "1000657") returns 科学 (code 1000711), the first folder with that
	 * parent, never 记录 or the later ones.
	 */
	public static Folder getFolder(String name,String code,String parent_code){
		for(Folder fd:folderMainList){
			if((name!=null&&name.equals(fd.name))||(code!=null&&code.equals(fd.code))||parent_code!=null&&parent_code.equals(fd.parent_folder_code)){
				return fd;
			}
		}
		return null;
	}
	
	public static final String CHANNEL_KEY = "YOUR_CHANNEL_KEY";

	public static final String CHANNEL_CODE = "YOUR_CHANNEL_CODE";

	// 请求地址
	public static final String CHANNEL_URL = "http://service.example/WsFace/http/extendedVersionOrder.do";

	public static final String platform_code = "1000650";

	// M3U8 域名
	public static final String M3U8_DOMAIN = "http://203.0.113.16";

	public static final String CLIENT_SRC_NAME = "media.example";

	/**
	 * LinkedHashSet keeps insertion order and drops duplicates; adding a word already present
	 * leaves it in its original position.
	 */
	public static Set<String> searchHistoryWords = new LinkedHashSet<String>();

	public static boolean isOrder = false;
	public static String userPhone = "";
	
	public static String androidId = "";

	public static String ua = "";

	public static String imei = "";

	public static String imsi = "";

	public static String mac = "";

	public static int wasu_channel = 0;

	public static String aid = "";

	public static String aid2 = "";

}
