/*
 * Creates the key-value database described by sqliteUtil.Sqlite. Its name and version come from
 * that class, and onCreate turns each listed Table into a create statement.
 */
package com.soldanix.sqliteUtil;

import com.soldanix.sqlite.Table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 数据库管理
 */
public class SqliteHelper extends SQLiteOpenHelper {
	private List<Table> tables;

    public SqliteHelper(Context context) {
        this(context, Sqlite.DB_NAME, null, Sqlite.DB_VERSION);
        tables = Sqlite.getTables();
    }
    
    private SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Table tb : tables) {
        	// For the single table this gives: create table mTable(_id integer primary key
        	// autoincrement,mKey text,mValue text).
        	String sql = "create table " + tb.getName() + 
                    "(_id integer primary key autoincrement," + getColumnStr(tb.getColumns());
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    
    /**
     * Joins each name with " text", closing the parenthesis after the last one, so the columns
     * mKey and mValue yield mKey text,mValue text).
     */
    private String getColumnStr(List<String> columns) {
    	StringBuffer sb = new StringBuffer();
    	int size = columns.size();
    	for (int i = 0; i < size; i++) {
			if (i == size - 1) {
				sb.append(columns.get(i) + " text)");
			} else {
				sb.append(columns.get(i) + " text,");
			}
		}
    	return sb.toString();
    }
}
