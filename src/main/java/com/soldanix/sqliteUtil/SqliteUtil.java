/*
 * Reads and writes string or byte values by key in the single mTable table. Every method opens a
 * database from the helper, runs one query or batch of changes, then closes it, so calls share no
 * open connection. Byte writes replace all earlier rows for their key, while the string insert
 * adds a row beside any existing ones.
 */
package com.soldanix.sqliteUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SqliteUtil {
	private SqliteHelper helper;

	public SqliteUtil(Context context) {
		helper = new SqliteHelper(context);
	}

	public String queryStr(String key) {
		String strValue = "";
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(Sqlite.TABLE, null, Sqlite.KEY + "=?", new String[] { key }, null, null, null);
		// When several rows share the key, the value comes from the last row the cursor returns.
		// With no matching row, the empty string is returned.
		if (cursor.moveToLast()) {
			int index = cursor.getColumnIndexOrThrow(Sqlite.VALUE);
			strValue = cursor.getString(index);
		}
		cursor.close();
		db.close();
		return strValue;
	}
	
	public byte[] queryByte(String key) {
		byte[] byteValue = {};
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(Sqlite.TABLE, null, Sqlite.KEY + "=?", new String[] { key }, null, null, null);
		if (cursor.moveToLast()) {
			int index = cursor.getColumnIndexOrThrow(Sqlite.VALUE);
			byteValue = cursor.getBlob(index);
		}
		cursor.close();
		db.close();
		return byteValue;
	}
	
	public List<byte[]> queryByteList(String key) {
		List<byte[]> list = new ArrayList<byte[]>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(Sqlite.TABLE, null, Sqlite.KEY + "=?", new String[] { key }, null, null, null);
		// Collects the value of every matching row; a key with no rows gives an empty list.
		while (cursor.moveToNext()) {
			int index = cursor.getColumnIndexOrThrow(Sqlite.VALUE);
			byte[] byteValue = cursor.getBlob(index);
			list.add(byteValue);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void insert(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(Sqlite.KEY, key);
		values.put(Sqlite.VALUE, value);

		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert(Sqlite.TABLE, null, values);
		db.close();
	}
	
	public void insert(String key, byte[] value) {
		ContentValues values = new ContentValues();
		values.put(Sqlite.KEY, key);
		values.put(Sqlite.VALUE, value);

		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes earlier rows for the key, string ones included, before adding this one.
		db.delete(Sqlite.TABLE, Sqlite.KEY + "=?", new String[] { key });
		db.insert(Sqlite.TABLE, null, values);
		db.close();
	}
	
	public void insert(String key, List<byte[]> list) {

		SQLiteDatabase db = helper.getWritableDatabase();
		// All rows for the key are deleted before the new ones are added, so an empty list just
		// clears the key.
		db.delete(Sqlite.TABLE, Sqlite.KEY + "=?", new String[] { key });
		
		for (byte[] value : list) {
			ContentValues values = new ContentValues();
			values.put(Sqlite.KEY, key);
			values.put(Sqlite.VALUE, value);
			db.insert(Sqlite.TABLE, null, values);
		}
		db.close();
	}
}
