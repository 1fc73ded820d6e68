/*
 * Describes a single key-value table, mTable, with columns mKey and mValue, in a database named db
 * at version 1, reusing the Table type from the sqlite package.
 */
package com.soldanix.sqliteUtil;

import com.soldanix.sqlite.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建数据库
 */
public class Sqlite {
	public static final String DB_NAME = "db";
	public static final int DB_VERSION = 1;
	
	public static final String TABLE = "mTable";
	public static final String KEY = "mKey";
	public static final String VALUE = "mValue";
	
	public static List<Table> getTables(){
		List<Table> tables = new ArrayList<Table>();
		Table table = new Table(TABLE);
		table.addColumn(KEY);
		table.addColumn(VALUE);
		tables.add(table);
		return tables;
	}
}
