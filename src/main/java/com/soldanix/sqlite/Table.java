/*
 * Holds a table name and its column names in the order addColumn received them; getColumns returns
 * that same list, not a copy.
 */
package com.soldanix.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据表：表名和按顺序排列的列名
 */
public class Table {
	private String name;
	private List<String> columns = new ArrayList<String>();

	public Table(String name) {
		this.name = name;
	}

	public void addColumn(String column) {
		columns.add(column);
	}

	public String getName() {
		return name;
	}

	public List<String> getColumns() {
		return columns;
	}
}
