/*
 * Wraps a SQLite database at schema version 8, opened by the constructor so onCreate or onUpgrade
 * builds the tables before any data call. insertUploadData stores Gson-serialized UploadDataBean
 * rows with a hash of event id and event time. The update, delete and batch methods later find
 * rows by that hash, and queryLoginRecords returns cursors filtered by KarmaSDK's first-login
 * time. Friend JSON is kept per fbid and uid in TB_FBFriend through an update-or-insert. Most SQL
 * comes from NativeStringTable.strings templates filled by String.format, and every non-override
 * method is synchronized on this helper.
 */
package com.jaltevia.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.jaltevia.bean.UploadDataBean;

import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Stored schema version. SQLiteOpenHelper calls onUpgrade with the device's older number
	 * whenever it is below 8, so raising this value needs a matching oldVersion block in
	 * onUpgrade.
	 */
	private static final int DATABASE_VERSION = 8;

	public DbHelper(Context context) {
		super(context, NativeStringTable.strings[94], null, DATABASE_VERSION);
		LogUtil.logDebug("DBManager构造", "");
		// Opening the database here runs onCreate or onUpgrade during construction instead of on
		// the first data call; an exception thrown by onUpgrade is not caught and leaves the
		// constructor.
		getWritableDatabase();
	}

	public synchronized void deleteRecord(final String tableName,
			final String dataHash) {
		// Any failure opening the database or running the statement is logged and swallowed, and
		// the caller gets no signal that nothing changed.
		try {
			SQLiteDatabase sqLiteDatabase = getWritableDatabase();
			// The strings[97] template receives the table name and the hash as plain format
			// arguments, so both end up inside the SQL text rather than as bound parameters.
			String sql = String.format(NativeStringTable.strings[97], tableName,
					dataHash);
			LogUtil.logDebug("delete事件:", sql);
			if (null != sqLiteDatabase) {
				sqLiteDatabase.execSQL(sql);
			}
		} catch (Exception e) {
			LogUtil.logException(e.toString());
		}
	}

	public synchronized void updateRecord(final String tableName,
			final String dataHash, final String failReason) {
		try {
			SQLiteDatabase sqLiteDatabase = getWritableDatabase();
			String sql = "";
			Object[] bindArgs = null;
			// The table named by strings[113] and TB_GSDataFix get a parameterized update that
			// stores failReason and sets upload_result to '-1' on the row whose hash matches;
			// every other table uses the strings[262] template, which receives the hash but never
			// failReason. A null tableName throws here and the catch logs it.
			if (tableName.equals(NativeStringTable.strings[113])||tableName.equals("TB_GSDataFix")) {
				sql = String.format(
						"update %s set fail_reason=?,upload_result='-1' where hash=?",
						tableName);
				bindArgs = new Object[]{failReason, dataHash};
			} else {
				sql = String.format(NativeStringTable.strings[262], tableName,
						dataHash);
			}
			LogUtil.logDebug("DBManager ", "-updateTable事件:"
					+ sql);
			if (sqLiteDatabase != null) {
				if (bindArgs != null) {
					sqLiteDatabase.execSQL(sql, bindArgs);
				} else {
					sqLiteDatabase.execSQL(sql);
				}
			}
		} catch (Exception e) {
			LogUtil.logException(e.toString());
		}
	}

	@Override
	public void close() {
		try {
			// If the database was already closed, getWritableDatabase reopens it before it is
			// closed again; errors are logged, not thrown.
			SQLiteDatabase sqLiteDatabase = getWritableDatabase();
			if (null != sqLiteDatabase) {
				sqLiteDatabase.close();
			}
		} catch (Exception e) {
			LogUtil.logException(e.toString());
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		try {
			// Runs only when no database file exists yet: four statements from the string table,
			// then the three literal tables. A single SQLException skips every statement after it
			// and is only logged, and the helper still records version 8.
			sqLiteDatabase.execSQL(NativeStringTable.strings[100]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[111]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[114]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[316]);
			sqLiteDatabase.execSQL("create table if not exists TB_GSDataFix" +
					"(_id integer primary key autoincrement," +
					"data text,hash text,upload_result text," +
					"fail_reason text,thirteenTimeL integer);");
			//fb好友表
			sqLiteDatabase.execSQL("create table if not exists TB_FBFriend" +
					"(_id integer primary key autoincrement,fbid text NOT NULL UNIQUE,uid text,friends_json text);");
			//pay表
			sqLiteDatabase.execSQL("create table if not exists TB_PayState" +
					"(_id integer primary key autoincrement,sdkid text NOT NULL UNIQUE," +
					"upload_result text,payinfo_json text,pay_type text);");

		} catch (SQLException sqlException) {
			LogUtil.logException("建表"
					+ sqlException.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {
		// The blocks below are cumulative because each tests oldVersion <= n, so an older database
		// runs every later block in order. For example, oldVersion 5 runs the <=5, <=6 and <=7
		// blocks, creating TB_GSDataFix, TB_FBFriend and TB_PayState, while oldVersion 1 runs all
		// seven blocks. Nothing here catches exceptions, so a failing statement propagates to
		// SQLiteOpenHelper.
		LogUtil.logDebug("DBManager :onUpgrade-",
				"oldVersion" + "=" + oldVersion + ","
						+ "newVersion" + "=" + newVersion);
		// Only a version-1 database takes this step; a version-2 database skips it but still
		// enters every block below.
		if (oldVersion == 1) {
			LogUtil.logDebug("DBManager :onUpgrade:",
					"version2-sql:"
							+ NativeStringTable.strings[233]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[233]);
		}
		if (oldVersion <= 2) {
			LogUtil.logDebug("DBManager :onUpgrade:",
					"version3-sql:"
							+ NativeStringTable.strings[235]
							+ NativeStringTable.strings[248]
							+ NativeStringTable.strings[249]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[235]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[248]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[249]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[252]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[253]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[254]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[255]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[256]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[257]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[258]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[259]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[260]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[261]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[264]);
		}
		if (oldVersion<=3){
			LogUtil.logDebug("DBManager :onUpgrade:",
					"version4-sql:"
							+ NativeStringTable.strings[316]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[316]);
			
		}
		if (oldVersion<=4){
			LogUtil.logDebug("DBManager :onUpgrade:",
					"version5-sql:"
							+ NativeStringTable.strings[316]);
			sqLiteDatabase.execSQL(NativeStringTable.strings[316]);

			
		}
		if (oldVersion<=5) {
			LogUtil.logDebug("DBManager :onUpgrade:",
					"version6-sql:"
							+ "create table if not exists TB_GSDataFix" +
							"(_id integer primary key autoincrement,"
							+ "data text,hash text," +
							"upload_result text,fail_reason text," +
							"thirteenTimeL integer);");
			// "if not exists" keeps this statement from failing when the table is already present,
			// for example because onCreate built it.
			sqLiteDatabase.execSQL("create table if not exists TB_GSDataFix" +
					"(_id integer primary key autoincrement,"
					+ "data text,hash text," +
					"upload_result text,fail_reason text," +
					"thirteenTimeL integer);");

			
		}
		if (oldVersion<=6) {
			LogUtil.logDebug("DBManager :onUpgrade:",
					"version7-sql:"
							+ "create table if not exists TB_FBFriend" +
							"(_id integer primary key autoincrement,"
							+ "fbid text NOT NULL UNIQUE,uid text,friends_json text);");
			sqLiteDatabase.execSQL("create table if not exists TB_FBFriend" +
					"(_id integer primary key autoincrement,"
					+ "fbid text NOT NULL UNIQUE,uid text,friends_json text);");


		}
		if (oldVersion<=7) {
			LogUtil.logDebug("DBManager :onUpgrade:",
					"version8-sql:"
							+ "create table if not exists TB_PayState" +
							"(_id integer primary key autoincrement,"
							+ "sdkid text NOT NULL UNIQUE,upload_result " +
							"text,payinfo_json text,pay_type text);");
			sqLiteDatabase.execSQL("create table if not exists TB_PayState" +
					"(_id integer primary key autoincrement,"
					+ "sdkid text NOT NULL UNIQUE,upload_result text," +
					"payinfo_json text,pay_type text);");


		}
	}


	/**
	 * @describe 批量删除
	 * @param tableName
	 * @param hashes
	 */
	public synchronized void batchDelete(final String tableName,
			final List<String> hashes) {
		// The open call sits outside the try, so a database that cannot be opened throws to the
		// caller instead of being logged.
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		if (sqLiteDatabase != null) {
			// Every delete shares one transaction. Any exception skips setTransactionSuccessful,
			// so endTransaction in finally rolls back the deletes already run in the loop. An
			// empty list commits nothing, and a null list throws inside the try and is logged.
			sqLiteDatabase.beginTransaction();
			try {
				String sql = "";
				for (String hash : hashes) {
					sql = String.format(NativeStringTable.strings[97], tableName,
							hash);
					sqLiteDatabase.execSQL(sql);
				}
				sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.logException(e.toString());
			} finally {
				sqLiteDatabase.endTransaction();
				LogUtil.logDebug("DBManager ",
						"结束批量删除事务");
			}
		}
	}
	public synchronized String queryFriendsJson(
			final String uid,final String fbid){
		// Returns friends_json from the first row matching both ids, or null when there is no row
		// or any step fails.
		String json=null;
		try {
			SQLiteDatabase sqLiteDatabase = getReadableDatabase();
			final String sql = AppUtil
					.processSql("select * from TB_FBFriend "
							+ "where "
							+ "fbid"
							+ "=?"
							+ " and "
							+ "uid"
							+ "=?");
			LogUtil.logDebug("DBManager", "查询语句：" + sql);
			// Arguments bind in placeholder order, fbid then uid, even though the method takes uid
			// first. String.valueOf turns a null id into the text "null", and that text is what
			// gets matched.
			Cursor cursor = sqLiteDatabase.rawQuery(sql,
					new String[]{String.valueOf(fbid), String.valueOf(uid)});
			try {
				if (cursor != null&&cursor.getCount() != 0){
					cursor.moveToFirst();
					// If the result has no friends_json column, getColumnIndex gives -1, getString
					// throws, and the inner catch leaves json null.
					json=cursor.getString(cursor
								.getColumnIndex("friends_json"));
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		} catch (Exception e) {
			LogUtil.logException(e.toString());
		}
		return json;
	}
	
	
	/**
	 * @describe 批量更新
	 * @param tableName
	 * @param dataList
	 */
	public synchronized void batchUpdate(final String tableName,
			final List<String> dataList, final String failReason) {
		// Uses the same all-or-nothing transaction as batchDelete. Each element of dataList is
		// treated as a hash and updated with the same two-way table choice as updateRecord,
		// sharing one failReason.
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		if (sqLiteDatabase != null) {
			sqLiteDatabase.beginTransaction();
			try {
				String sql = "";
				for (String hash : dataList) {
					if (tableName.equals(NativeStringTable.strings[113])||tableName.equals("TB_GSDataFix")) {
						sql = String.format(
								"update %s set fail_reason=?,upload_result='-1' where hash=?",
								tableName);
						sqLiteDatabase.execSQL(sql, new Object[]{failReason, hash});
					} else {
						sql = String.format(NativeStringTable.strings[262],
								tableName, hash);
						sqLiteDatabase.execSQL(sql);
					}
				}
				sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.logException(e.toString());
			} finally {
				sqLiteDatabase.endTransaction();
				LogUtil.logDebug("DBManager ",
						"结束批量更新事务");

			}
		}
	}

	public synchronized Cursor queryLoginRecords(final String tableName,
			boolean isFirst) {
		// Picks one of four templates: isFirst selects a pair, and the table selects within it
		// (strings[265] or [266] for the strings[113] table and TB_GSDataFix, [209] or [239] for
		// the rest). Each template gets the table name and the first-login time. The Cursor is
		// returned open, so the caller must close it, and exceptions are not caught here.
		System.out.println("Jaltevia" + "查询到的启动时间点"
				+ "FirstLoginTime:"
				+ KarmaSDK
						.getInstance().getFirstLoginTime());
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		String sql = "";
		if (isFirst) {
			if (tableName.equals(NativeStringTable.strings[113])||tableName.equals("TB_GSDataFix")) {
				sql = String.format(NativeStringTable.strings[265], tableName,
						KarmaSDK.getInstance().getFirstLoginTime());
			} else {
				sql = String.format(NativeStringTable.strings[209], tableName,
						KarmaSDK.getInstance().getFirstLoginTime());
			}
		} else {
			if (tableName.equals(NativeStringTable.strings[113])||tableName.equals("TB_GSDataFix")) {
				sql = String.format(NativeStringTable.strings[266], tableName,
						KarmaSDK.getInstance().getFirstLoginTime());
			} else {
				sql = String.format(NativeStringTable.strings[239], tableName,
						KarmaSDK.getInstance().getFirstLoginTime());
			}
		}
		sql = AppUtil.processSql(sql);
		LogUtil.logDebug("DBManager", "查询语句：" + sql);
		return sqLiteDatabase.rawQuery(sql, null);
	}

	/**
	 * @describe 保存渠道也好友Json串
	 * @param uid
	 * @param fbid
	 * @param json
     */
	public synchronized void saveFriendsJson(final String uid,final String fbid,final String json){
		// Update-or-insert keyed on the fbid and uid pair. Because the method is synchronized, no
		// other call on this helper runs between the lookup and the write.
		try {
			SQLiteDatabase sqLiteDatabase = getReadableDatabase();
			final String sql = AppUtil
					.processSql("select * from TB_FBFriend "
							+ "where "
							+ "fbid"
							+ "=?"
							+ " and "
							+ "uid"
							+ "=?");
			LogUtil.logDebug("DBManager", "查询语句：" + sql);
			Cursor cursor = sqLiteDatabase.rawQuery(sql,
					new String[]{String.valueOf(fbid), String.valueOf(uid)});
			try {
				if (cursor != null&&cursor.getCount() != 0){
					LogUtil.logDebug("DBManager", "数据库已存在");
					sqLiteDatabase.execSQL("update " +
							"TB_FBFriend " + "set " +
							"friends_json" + "=?"
							+ " where " + "fbid" + "=?" + " and uid=?",
							new Object[]{json, fbid, uid});
					
				}else{
					LogUtil.logDebug("DBManager", "数据库不存在");
					ContentValues cv = new ContentValues();
					cv.put("fbid", fbid);
					cv.put("uid", uid);
					cv.put("friends_json", json);
					// fbid is UNIQUE in TB_FBFriend, so if the same fbid is stored under a
					// different uid, the lookup misses and this insert breaks the constraint.
					// SQLiteDatabase.insert reports that by returning -1, not by throwing.
					sqLiteDatabase.insert("TB_FBFriend",
							NativeStringTable.strings[101], cv);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		} catch (Exception e) {
			LogUtil.logException(e.toString());
		}
		
	}
	
	public synchronized void insertUploadData(UploadDataBean dataBean) {
		try {
			SQLiteDatabase sqLiteDatabase = getWritableDatabase();
			ContentValues values = new ContentValues();
			// The whole bean is stored as one Gson JSON string, so the row's content follows the
			// bean's fields without a column per field.
			String data = new Gson().toJson(dataBean);
			// The hash joins the event id, strings[232] and the event time, so two beans with the
			// same id and time get the same hash, and the hash-matched update and delete paths
			// reach both rows.
			String dataHash = DigestUtil.hashHex(dataBean.getEventId()
					+ NativeStringTable.strings[232]
					+ dataBean.getEventTime());
			values.put(NativeStringTable.strings[157], data);
			values.put(NativeStringTable.strings[204], dataHash);
			// Each new row starts with strings[75] in the strings[237] column and the event time
			// in strings[263]. An insert rejected by SQLite returns -1 without reaching the catch.
			values.put(
					NativeStringTable.strings[237],
					NativeStringTable.strings[75]);
			values.put(NativeStringTable.strings[263],
					dataBean.getEventTime());
			sqLiteDatabase.insert(NativeStringTable.strings[113],
					NativeStringTable.strings[101], values);
		} catch (Exception e) {
			LogUtil.logException(e.toString());
		}
	}
	
	public synchronized int getGamePushIndex2(String indexText, boolean isDelete) {
		// Parses indexText as a decimal integer. Null, blank or non-numeric text yields -1, and the
		// database is not touched.
		int index = -1;
		try {
			// Integer.valueOf accepts only an optional sign and decimal digits. "12" gives 12,
			// while "2147483648" overflows int and " 5" has a space; both throw, so -1 is
			// returned. The text "-1" returns the same value as a failed parse.
			index = Integer.valueOf(indexText);

		} catch (Exception e) {
			LogUtil.logException("DBManager-getGamePushIndex():"
					+ e.toString());
		}

		return index;
	}
}
