/*
 * Owns the app's SQLite database. On first open it creates five tables from DBConfig's statements,
 * and on a version change it drops all five and recreates them empty. One writable connection
 * backs the insert, update, delete and raw query methods. open() must run before any of them,
 * because they all use the field it sets.
 */
package com.selsafen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database under CallLogHelper: creates DBConfig's tables and holds the open connection.
 */
public class DBUtils extends SQLiteOpenHelper {

	/**
	 * Null until open(); the data methods use it without checking.
	 */
	private SQLiteDatabase db = null;

	public DBUtils(Context context) {
		super(context, DBConfig.DATABASE_NAME, null, DBConfig.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBConfig.CREATE_CONTACTS_LOG);
		db.execSQL(DBConfig.CREATE_PHONE_BOOK);
		db.execSQL(DBConfig.CREATE_IM_MSG);
		db.execSQL(DBConfig.CREATE_SMS_HISTORY);
		db.execSQL(DBConfig.CREATE_OPCODE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every row: each table is dropped, then onCreate rebuilds the empty
		// schema.
		for (String table : new String[] { DBConfig.TBL_CONTACTS_LOG, DBConfig.TBL_PHONE_BOOK,
				DBConfig.TBL_IM_MSG, DBConfig.TBL_SMS_HISTORY, DBConfig.TBL_OPCODE }) {
			db.execSQL("drop table if exists " + table);
		}
		onCreate(db);
	}

	public void open() {
		db = getWritableDatabase();
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * Runs with no bound arguments, so any values must already be in the SQL text; the caller must
	 * close the returned cursor.
	 */
	public Cursor execRawQuery(String sql) {
		return db.rawQuery(sql, null);
	}
}
