/*
 * Stand-in for xUtils 2's DbUtils (the library is not served), over SQLite: opens the database,
 * hands an older stored version and the new one to the upgrade listener in one call, and runs SQL.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int version = db.database.getVersion();
		// A new database (version 0) has nothing to migrate.
		if (version > 0 && version < dbVersion && listener != null) {
			listener.onUpgrade(db, version, dbVersion);
		}
		if (version != dbVersion) {
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	/** Each statement here runs on its own, so there is no transaction to allow. */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		return this;
	}

	public void execNonQuery(String sql) throws DbException {
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public Cursor execQuery(String sql) throws DbException {
		try {
			return database.rawQuery(sql, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		Table table = entityType.getAnnotation(Table.class);
		String name = table != null ? table.name() : entityType.getName().replace('.', '_');
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { name });
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
