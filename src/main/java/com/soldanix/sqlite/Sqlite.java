/*
 * Names the tables and columns of the five module tables and turns them into Table descriptions.
 * getTables builds one Table per module and adds its columns, and SqliteHelper in this package
 * creates one database table from each entry. Column names only need to be unique within a table,
 * so several tables reuse name, color and bright.
 */
package com.soldanix.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建数据库
 */
public class Sqlite {
	/** RGB模块 */
	public static final String TABLE_RGB = "rgb";
	public static final String RGB_INDEX = "rindex";
	public static final String RGB_NAME = "name";
	public static final String RGB_COLOR = "color";
	public static final String RGB_BRIGHT = "bright";
	
	/** CT模块 */
	public static final String TABLE_CT = "ct";
	public static final String CT_INDEX = "cindex";
	public static final String CT_NAME = "name";
	public static final String CT_W = "w";
	public static final String CT_WW = "ww";
	public static final String CT_COLOR = "color";
	public static final String CT_BRIGHT = "bright";
	
	/** 调光模块 */
	public static final String TABLE_DIM = "dim";
	public static final String DIM_INDEX = "dindex";
	public static final String DIM_NAME = "name";
	/**
	 * This column is named dim, like its own table. SQLite keeps table and column names apart, so
	 * the create statement still works.
	 */
	public static final String DIM_W = "dim";
	public static final String DIM_COLOR = "color";
	public static final String DIM_BRIGHT = "bright";
	
	/** 动态模块 */
	public static final String TABLE_DYNAMIC = "dynamic";
	/**
	 * dindex is the index column of the dim, dynamic and diy tables alike. Each lives in a
	 * separate table, so the shared name causes no clash.
	 */
	public static final String DYNAMIC_INDEX = "dindex";
	public static final String DYNAMIC_NAME = "name";
	public static final String DYNAMIC_BRIGHT = "bright";
	public static final String DYNAMIC_MODE = "mode";
	public static final String DYNAMIC_SPEED = "speed";
	public static final String DYNAMIC_BRT = "brt";
	
	/** 自定义模块 */
	public static final String TABLE_DIY = "diy";
	public static final String DIY_INDEX = "dindex";
	public static final String DIY_M = "msb";
	public static final String DIY_MODE = "mode";
	public static final String DIY_COLOR = "color";
	
	/**
	 * Returns a new list on each call, holding five tables: rgb, ct, dim, dynamic and diy.
	 * SqliteHelper later declares every column listed here as text and adds an _id key before
	 * them.
	 */
	public static List<Table> getTables(){
		List<Table> tables = new ArrayList<Table>();
		Table rgb = new Table(TABLE_RGB);
        rgb.addColumn(RGB_INDEX);
        rgb.addColumn(RGB_NAME);
        rgb.addColumn(RGB_COLOR);
        rgb.addColumn(RGB_BRIGHT);
        tables.add(rgb);
        
        Table ct = new Table(TABLE_CT);
        ct.addColumn(CT_INDEX);
        ct.addColumn(CT_NAME);
        ct.addColumn(CT_W);
        ct.addColumn(CT_WW);
        ct.addColumn(CT_COLOR);
        ct.addColumn(CT_BRIGHT);
        tables.add(ct);
        
        Table dim = new Table(TABLE_DIM);
        dim.addColumn(DIM_INDEX);
        dim.addColumn(DIM_NAME);
        dim.addColumn(DIM_W);
        dim.addColumn(DIM_COLOR);
        dim.addColumn(DIM_BRIGHT);
        tables.add(dim);
        
        Table dynamic = new Table(TABLE_DYNAMIC);
        dynamic.addColumn(DYNAMIC_INDEX);
        dynamic.addColumn(DYNAMIC_NAME);
        dynamic.addColumn(DYNAMIC_BRIGHT);
        dynamic.addColumn(DYNAMIC_MODE);
        dynamic.addColumn(DYNAMIC_SPEED);
        dynamic.addColumn(DYNAMIC_BRT);
        tables.add(dynamic);
        
        Table diyLight = new Table(TABLE_DIY);
        diyLight.addColumn(DIY_INDEX);
        diyLight.addColumn(DIY_M);
        diyLight.addColumn(DIY_MODE);
        diyLight.addColumn(DIY_COLOR);
        tables.add(diyLight);
		return tables;
	}
}
