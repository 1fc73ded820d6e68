/*
 * Stores and reloads lighting scenes in a local SQLite database reached through one shared
 * SqliteHelper. Each read method fills nine placeholder lights and overwrites the slots whose
 * stored index matches a row. Any slot still without a name is then called "Scene n" by its
 * 1-based position. RGB slots draw on two tables, static and dynamic, and saving an RGB slot
 * deletes that index from both before inserting into one, so a slot lives in at most one of them.
 * Colour lists for dynamic lights sit in a separate table keyed by the light's mode value plus a
 * position.
 */
package com.soldanix.dataCenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soldanix.bean.DIYLight;
import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.sqlite.Sqlite;
import com.soldanix.sqlite.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据访问类，所有数据的来源都是从这里
 */
public class SqliteManager {

	/**
	 * The first call to instance() fixes which Context the helper is built on. Later calls return
	 * this same object, whatever Context they pass.
	 */
	private static SqliteManager manager;
	private SqliteHelper helper;

	private SqliteManager(Context context) {
		this.helper = new SqliteHelper(context);
	}

	/**
	 * Creates the manager on the first call only, so every later caller shares one helper and
	 * therefore one database.
	 */
	public static SqliteManager instance(Context context) {
		if (manager == null) {
			manager = new SqliteManager(context);
		}
		return manager;
	}

	/**
	 * Returns nine RGB slots, with static rows loaded first and dynamic rows second. Because
	 * saveRGBScene clears an index from the other table, the second pass replaces a slot only when
	 * both tables hold that index. A stored index outside 0-8 makes list.set throw
	 * IndexOutOfBoundsException.
	 */
	public List<Light> getRGBLights() {
		List<Light> list = new ArrayList<Light>();
		// 先初始化list，place holder
		for (int i = 0; i < 9; i++) {
			Light light = new Light().initEmptyLight();
			list.add(light);
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(Sqlite.TABLE_RGB, null, null, null, null, null, null);
		// Every column is read as a string and parsed with Integer.valueOf, so a null or
		// non-numeric stored value throws NumberFormatException.
		while (cursor.moveToNext()) {
			String index = cursor.getString(cursor
					.getColumnIndexOrThrow(Sqlite.RGB_INDEX));
			String name = cursor.getString(cursor.getColumnIndexOrThrow(Sqlite.RGB_NAME));
			String color = cursor
					.getString(cursor.getColumnIndexOrThrow(Sqlite.RGB_COLOR));
			String bright = cursor.getString(cursor
					.getColumnIndexOrThrow(Sqlite.RGB_BRIGHT));
			Light light = new Light().initRGBLight(Integer.valueOf(color));
			light.setName(name);
			light.setBright(Integer.valueOf(bright));
			// Example: a row with index "3" replaces the fourth placeholder, and slots with no row
			// keep their empty light.
			list.set(Integer.valueOf(index), light);
		}
		cursor.close();
		// A dynamic row for an index replaces any static light the first pass placed in that slot.
		cursor = db.query(Sqlite.TABLE_DYNAMIC, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String index = cursor.getString(cursor
					.getColumnIndexOrThrow(Sqlite.DYNAMIC_INDEX));
			String name = cursor.getString(cursor.getColumnIndexOrThrow(Sqlite.DYNAMIC_NAME));
			String bright = cursor.getString(cursor
					.getColumnIndexOrThrow(Sqlite.DYNAMIC_BRIGHT));
			String mode = cursor.getString(cursor.getColumnIndexOrThrow(Sqlite.DYNAMIC_MODE));
			String speed = cursor
					.getString(cursor.getColumnIndexOrThrow(Sqlite.DYNAMIC_SPEED));
			String brt = cursor.getString(cursor.getColumnIndexOrThrow(Sqlite.DYNAMIC_BRT));
			Light light = new Light().initDynamicLight(Integer.valueOf(mode),
					Integer.valueOf(speed), Integer.valueOf(brt), 0);
			light.setBright(Integer.valueOf(bright));
			light.setName(name);
			list.set(Integer.valueOf(index), light);
		}
		cursor.close();
		// set name
		int i = 1;
		// Slot 0 gets "Scene 1" and slot 8 gets "Scene 9". The counter i grows for every slot,
		// named or not, so a stored name never shifts the numbers of later slots.
		for (Light light : list) {
			if (TextUtils.isEmpty(light.getName())) {
				light.setName("Scene " + i);
			}
			i++;
		}
		return list;
	}

	/**
	 * Uses the same nine-slot scheme as getRGBLights but reads only TABLE_CT. Each row's W and WW
	 * values go to initCTLight, and name, brightness and colour are set afterwards.
	 */
	public List<Light> getCTLights() {
		List<Light> list = new ArrayList<Light>();
		// 先初始化list，place holder
		for (int i = 0; i < 9; i++) {
			Light light = new Light().initEmptyLight();
			list.add(light);
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(Sqlite.TABLE_CT, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String index = cursor.getString(cursor
					.getColumnIndexOrThrow(Sqlite.CT_INDEX));
			String name = cursor.getString(cursor.getColumnIndexOrThrow(Sqlite.CT_NAME));
			String w = cursor.getString(cursor.getColumnIndexOrThrow(Sqlite.CT_W));
			String ww = cursor.getString(cursor.getColumnIndexOrThrow(Sqlite.CT_WW));
			String color = cursor
					.getString(cursor.getColumnIndexOrThrow(Sqlite.CT_COLOR));
			String bright = cursor.getString(cursor
					.getColumnIndexOrThrow(Sqlite.CT_BRIGHT));
			// The index is parsed once and reused for the slot, and a value outside 0-8 makes
			// list.set throw.
			int number = Integer.valueOf(index);
			Light light = new Light().initCTLight(Integer.valueOf(w),
					Integer.valueOf(ww));
			light.setName(name);
			light.setBright(Integer.valueOf(bright));
			light.setColor(Integer.valueOf(color));
			list.set(number, light);
		}
		cursor.close();
		// set name
		int i = 1;
		for (Light light : list) {
			if (TextUtils.isEmpty(light.getName())) {
				light.setName("Scene " + i);
			}
			i++;
		}
		return list;
	}

	/**
	 * Works like getCTLights but reads TABLE_DIM and passes the single W value to initDimLight.
	 */
	public List<Light> getDIMLights() {
		List<Light> list = new ArrayList<Light>();
		// 先初始化list，place holder
		for (int i = 0; i < 9; i++) {
			Light light = new Light().initEmptyLight();
			list.add(light);
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(Sqlite.TABLE_DIM, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String index = cursor.getString(cursor
					.getColumnIndexOrThrow(Sqlite.DIM_INDEX));
			String name = cursor.getString(cursor.getColumnIndexOrThrow(Sqlite.DIM_NAME));
			String w = cursor.getString(cursor.getColumnIndexOrThrow(Sqlite.DIM_W));
			String color = cursor
					.getString(cursor.getColumnIndexOrThrow(Sqlite.DIM_COLOR));
			String bright = cursor.getString(cursor
					.getColumnIndexOrThrow(Sqlite.DIM_BRIGHT));
			int number = Integer.valueOf(index);
			Light light = new Light().initDimLight(Integer.valueOf(w));
			light.setName(name);
			light.setBright(Integer.valueOf(bright));
			light.setColor(Integer.valueOf(color));
			list.set(number, light);
		}
		cursor.close();
		// set name
		int i = 1;
		for (Light light : list) {
			if (TextUtils.isEmpty(light.getName())) {
				light.setName("Scene " + i);
			}
			i++;
		}
		return list;
	}

	/**
	 * Builds one DIYLight from the rows whose DIY_M equals msb, and each row sets the colour at
	 * its stored position. Every row sets the mode, so the last row read decides it, though the
	 * save methods write one mode for all rows of a group. With no matching row the result stays
	 * the fresh DIYLight(0).
	 */
	public DIYLight getDiyLight(int msb) {
		DIYLight diy = new DIYLight(0);
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(Sqlite.TABLE_DIY, null, Sqlite.DIY_M + "=?",
				new String[] { String.valueOf(msb) }, null, null, null);
		while (cursor.moveToNext()) {
			String index = cursor.getString(cursor
					.getColumnIndexOrThrow(Sqlite.DIY_INDEX));
			String mode = cursor.getString(cursor.getColumnIndexOrThrow(Sqlite.DIY_MODE));
			String c = cursor.getString(cursor.getColumnIndexOrThrow(Sqlite.DIY_COLOR));
			RGBColor color = new RGBColor(Integer.valueOf(c));
			diy.setMode(Integer.valueOf(mode));
			diy.setColor(Integer.valueOf(index), color);
		}
		cursor.close();
		return diy;
	}

	/**
	 * 存储一个diy light，每个light有多个颜色，用msb和dindex作为组合主键，这样方便查找
	 * 
	 * @param light
	 */
	public void saveDIYLight(Light light) {
		// The colour list is read before the database is touched, so a light without a DIYLight
		// throws NullPointerException before any row is deleted.
		List<RGBColor> colors = light.getDiyLight().getColors();
		int size = colors.size();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deleting the whole group first means a shorter list leaves no stale positions. For
		// example, saving 3 colours over an earlier 5 leaves only rows 0-2.
		db.delete(Sqlite.TABLE_DIY, Sqlite.DIY_M + "=?", new String[] { String.valueOf(light
				.getMode()) });
		// Position i is stored as DIY_INDEX, which getDiyLight passes to setColor when reloading.
		for (int i = 0; i < size; i++) {
			ContentValues values = new ContentValues();
			values.put(Sqlite.DIY_INDEX, String.valueOf(i));
			values.put(Sqlite.DIY_M, String.valueOf(light.getMode()));
			values.put(Sqlite.DIY_MODE, String.valueOf(light.getDiyLight().getMode()));
			values.put(Sqlite.DIY_COLOR, String.valueOf(colors.get(i).getColor()));
			db.insert(Sqlite.TABLE_DIY, null, values);
		}
	}

	/**
	 * Writes slot index as either a dynamic or a static RGB row. Both tables are cleared for the
	 * index before the insert, so switching a slot's kind leaves nothing behind for getRGBLights
	 * to read from the other table.
	 */
	public void saveRGBScene(int index, Light light) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		if (light.isDynamic()) {
			values.put(Sqlite.DYNAMIC_INDEX, String.valueOf(index));
			values.put(Sqlite.DYNAMIC_NAME, light.getName());
			values.put(Sqlite.DYNAMIC_BRIGHT, String.valueOf(light.getBright()));
			values.put(Sqlite.DYNAMIC_MODE, String.valueOf(light.getMode()));
			values.put(Sqlite.DYNAMIC_SPEED, String.valueOf(light.getSpeed()));
			values.put(Sqlite.DYNAMIC_BRT, String.valueOf(light.getBrt()));
			db.delete(Sqlite.TABLE_DYNAMIC, Sqlite.DYNAMIC_INDEX + "=?",
					new String[] { String.valueOf(index) });
			db.delete(Sqlite.TABLE_RGB, Sqlite.RGB_INDEX + "=?", new String[] { String.valueOf(index) });
			db.insert(Sqlite.TABLE_DYNAMIC, null, values);
			// 保存diy
			saveDiyLight(db, light);
		} else {
			values.put(Sqlite.RGB_INDEX, String.valueOf(index));
			values.put(Sqlite.RGB_NAME, light.getName());
			values.put(Sqlite.RGB_COLOR, String.valueOf(light.getColor()));
			values.put(Sqlite.RGB_BRIGHT, String.valueOf(light.getBright()));
			db.delete(Sqlite.TABLE_RGB, Sqlite.RGB_INDEX + "=?", new String[] { String.valueOf(index) });
			db.delete(Sqlite.TABLE_DYNAMIC, Sqlite.DYNAMIC_INDEX + "=?",
					new String[] { String.valueOf(index) });
			db.insert(Sqlite.TABLE_RGB, null, values);
		}
	}

	/**
	 * saveRGBScene calls this with its open db, and it does nothing when the light carries no
	 * DIYLight. It uses insertOrThrow, so a failed colour insert raises SQLException rather than
	 * returning -1 as insert does in saveDIYLight.
	 */
	private void saveDiyLight(SQLiteDatabase db, Light light) {
		if (light.getDiyLight() != null) {
			// Uses the same key as saveDIYLight: the light's own mode value selects the group, and
			// the DIYLight's mode is stored on each row.
			String msb = String.valueOf(light.getMode());
			String mode = String.valueOf(light.getDiyLight().getMode());
			List<RGBColor> colors = light.getDiyLight().getColors();
			int size = colors.size();
			// Rows of an earlier, longer save under this msb go first, as in saveDIYLight.
			db.delete(Sqlite.TABLE_DIY, Sqlite.DIY_M + "=?", new String[] { msb });
			for (int i = 0; i < size; i++) {
				ContentValues values = new ContentValues();
				values.put(Sqlite.DIY_M, msb);
				values.put(Sqlite.DIY_INDEX, String.valueOf(i));
				values.put(Sqlite.DIY_MODE, mode);
				values.put(Sqlite.DIY_COLOR, String.valueOf(colors.get(i).getColor()));
				db.insertOrThrow(Sqlite.TABLE_DIY, null, values);
			}
		}
	}

	/**
	 * Replaces the row for index by deleting any existing row and then inserting. getCTLights
	 * reads it back into slot index, so index must be 0-8.
	 */
	public void saveCTScene(int index, Light light) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		values.put(Sqlite.CT_INDEX, String.valueOf(index));
		values.put(Sqlite.CT_NAME, light.getName());
		values.put(Sqlite.CT_W, String.valueOf(light.getCtW()));
		values.put(Sqlite.CT_WW, String.valueOf(light.getCtWW()));
		values.put(Sqlite.CT_COLOR, String.valueOf(light.getColor()));
		values.put(Sqlite.CT_BRIGHT, String.valueOf(light.getBright()));
		db.delete(Sqlite.TABLE_CT, Sqlite.CT_INDEX + "=?", new String[] { String.valueOf(index) });
		db.insert(Sqlite.TABLE_CT, null, values);
	}

	/**
	 * Replaces the row for index the same way as saveCTScene, storing the single W value that
	 * getDIMLights passes to initDimLight.
	 */
	public void saveDIMScene(int index, Light light) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		values.put(Sqlite.DIM_INDEX, String.valueOf(index));
		values.put(Sqlite.DIM_NAME, light.getName());
		values.put(Sqlite.DIM_W, String.valueOf(light.getDimW()));
		values.put(Sqlite.DIM_COLOR, String.valueOf(light.getColor()));
		values.put(Sqlite.DIM_BRIGHT, String.valueOf(light.getBright()));
		db.delete(Sqlite.TABLE_DIM, Sqlite.DIM_INDEX + "=?", new String[] { String.valueOf(index) });
		db.insert(Sqlite.TABLE_DIM, null, values);
	}

}
