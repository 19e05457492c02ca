/*
 * Stand-in for the maker's platform library (not served): asks the update server for its newest
 * version and keeps it in updateFile when it is newer than the installed one.
 */
package com.nornezo.platform.mmstack;

import com.nornezo.platform.bean.SysInfo;
import com.nornezo.platform.bean.UpdateFile;
import com.nornezo.platform.database.DBUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class MMUpdateVerify {

	public static final String UPDATE_SERVER = "http://update.example/version";

	public static UpdateFile updateFile;

	public static void softwareUpdateVerify(DBUtil dbUtil) {
		updateFile = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(UPDATE_SERVER).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			String version = answer.getString("version");
			if (compare(version, SysInfo.sw_rel_ver) > 0) {
				UpdateFile file = new UpdateFile();
				file.setVersion(version);
				file.setSoftwareurl(answer.getString("url"));
				updateFile = file;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Compares dotted versions part by part, as numbers. */
	public static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
