/*
 * Lazily creates and caches one xUtils DbUtils handle for xUtils.db at schema version 4, with an
 * upgrade listener that migrates databases from version 2 or older. The migration first renames
 * the old package-derived tables to tb_* names. It then compares tb_play_history's columns with
 * PlayHistoryDO's declared fields and adds any that are missing.
 */
package com.nornezo.kunshan.utils;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nornezo.kunshan.MyApplication;
import com.nornezo.kunshan.model.PlayHistoryDO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper {

	final static String DATABASE_NAME = "xUtils.db";

	final static int DATABASE_VERSION = 4;

	static DbUtils mDb = null;

	/**
	 * Synchronized so concurrent first calls create only one handle. The Context
	 * (MyApplication.context when null) matters only on that first call, and transactions are
	 * re-enabled on every return.
	 */
	public static synchronized DbUtils getInstance(Context mContext) {
		if (mContext == null)
			mContext = MyApplication.context;
		if (mDb == null) {
			mDb = DbUtils.create(mContext, DATABASE_NAME, DATABASE_VERSION, new DbUtils.DbUpgradeListener() {

				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					MyLog.e("database = newVersion = " + newVersion + " oldVersion=" + oldVersion);

					// An upgrade from 2 or earlier to 3 or later migrates the old tables; other
					// version pairs change no tables.
					if (oldVersion <= 2 && newVersion >= 3) {
						updateDb1_2(db);
					}

				}
			});

		}
		mDb.configAllowTransaction(true);
		return mDb;
	}

	// 旧表名改为新表名，并补齐播放记录表的字段
	private static void updateDb1_2(DbUtils db) {
		String[] alterTables = new String[] { "ALTER TABLE com_nornezo_wasuvideoplayer_model_DownloadStoreSubDO RENAME TO tb_download_store_sub",
				"ALTER TABLE com_nornezo_wasuvideoplayer_model_DownloadStoreDO RENAME TO tb_download_store",
				"ALTER TABLE com_nornezo_wasuvideoplayer_model_DownloadingDO RENAME TO tb_downloading",
				"ALTER TABLE com_nornezo_wasuvideoplayer_model_CollectDO RENAME TO tb_collects",
				"ALTER TABLE com_nornezo_wasuvideoplayer_model_PlayHistoryDO RENAME TO tb_play_history" };
		// Each rename has its own try, so a table that is absent or already renamed only logs, and
		// the remaining renames still run.
		for (String tb : alterTables) {
			try {
				db.execNonQuery(tb);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		
		// Must follow the renames, since it reads the table by its new name.
		updateDb(db, new PlayHistoryDO(), "tb_play_history");

	}

	/**
	 * Reads existing column names from a SELECT * cursor's metadata, which works even on an empty
	 * table. It then issues ALTER TABLE ADD for each missing field: String as TEXT, int, long and
	 * boolean as INTEGER, other types skipped. One try wraps all steps, so the first failure
	 * silently ends the pass.
	 */
	private static void updateDb(DbUtils db, Object tableObj, String tableName) {
		try {
			if (db.tableIsExist(tableObj.getClass())) {
				List<String> dbFieldsList = new ArrayList<String>();// 存放数据库中所有字段
				String str = "SELECT * FROM " + tableName;
				Cursor cursor = db.execQuery(str);
				int count = cursor.getColumnCount();
				for (int i = 0; i < count; i++)
					dbFieldsList.add(cursor.getColumnName(i));
				cursor.close();

				Field[] fields = tableObj.getClass().getDeclaredFields();// 存放新类中所有字段
				for (int i = 0; i < fields.length; i++) {
					String fieldName = fields[i].getName();
					if (fieldName.equals("serialVersionUID")) {
						continue;
					}// 排除一下系列化版本号这个字段
					String fieldType = fields[i].getType().toString();
					if (!isExist(dbFieldsList, fieldName)) {
						if (fieldType.equals("class java.lang.String"))
							db.execNonQuery("ALTER TABLE " + tableName + " ADD " + fieldName + " TEXT ");
						else if (fieldType.equals("int") || fieldType.equals("long") || fieldType.equals("boolean"))
							db.execNonQuery("ALTER TABLE " + tableName + " ADD " + fieldName + " INTEGER ");
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Case-sensitive exact match; a null list or name gives false.
	 */
	private static boolean isExist(List<String> fieldNames, String fieldName) {
		if (fieldNames == null || fieldName == null) {
			return false;
		}
		for (String f : fieldNames) {
			if (f.equals(fieldName)) {
				return true;
			}
		}
		return false;
	}

}
