package com.soldanix.dataCenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soldanix.bean.DIYLight;
import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.sqlite.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据访问类，所有数据的来源都是从这里
 */
public class SqliteManager {

	/**
	 * Created on first call and kept for the life of the process; only the first Context passed to
	 * instance() reaches the helper.
	 */
	private static SqliteManager manager;
	private SqliteHelper helper;

	private SqliteManager(Context context) {
		this.helper = new SqliteHelper(context);
	}

	/**
	 * Later calls return the existing manager and ignore their context argument.
	 */
	public static SqliteManager instance(Context context) {
		if (manager == null) {
			manager = new SqliteManager(context);
		}
		return manager;
	}

	/**
	 * Always returns 9 slots (indices 0 to 8). Slots with no stored row stay as empty lights. A
	 * stored index outside 0 to 8 makes list.set throw.
	 */
	public List<Light> getRGBLights() {
		List<Light> list = new ArrayList<Light>();
		// 先初始化list，place holder
		for (int i = 0; i < 9; i++) {
			Light light = new Light().initEmptyLight();
			list.add(light);
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("rgb", null, null, null, null, null, null);
		// Integer.valueOf throws NumberFormatException if any of these columns is null or not
		// numeric.
		while (cursor.moveToNext()) {
			String index = cursor.getString(cursor
					.getColumnIndexOrThrow("rindex"));
			String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			String color = cursor
					.getString(cursor.getColumnIndexOrThrow("color"));
			String bright = cursor.getString(cursor
					.getColumnIndexOrThrow("bright"));
			Light light = new Light().initRGBLight(Integer.valueOf(color));
			light.setName(name);
			light.setBright(Integer.valueOf(bright));
			list.set(Integer.valueOf(index), light);
		}
		cursor.close();
		// The dynamic table is read second, so a slot present in both tables ends up with the
		// dynamic light.
		cursor = db.query("dynamic", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String index = cursor.getString(cursor
					.getColumnIndexOrThrow("dindex"));
			String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			String bright = cursor.getString(cursor
					.getColumnIndexOrThrow("bright"));
			String mode = cursor.getString(cursor.getColumnIndexOrThrow("mode"));
			String speed = cursor
					.getString(cursor.getColumnIndexOrThrow("speed"));
			String brt = cursor.getString(cursor.getColumnIndexOrThrow("brt"));
			Light light = new Light().initDynamicLight(Integer.valueOf(mode),
					Integer.valueOf(speed), Integer.valueOf(brt), 0);
			light.setBright(Integer.valueOf(bright));
			light.setName(name);
			list.set(Integer.valueOf(index), light);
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
	 * Same 9-slot layout and default naming as getRGBLights, read from the ct table.
	 */
	public List<Light> getCTLights() {
		List<Light> list = new ArrayList<Light>();
		// 先初始化list，place holder
		for (int i = 0; i < 9; i++) {
			Light light = new Light().initEmptyLight();
			list.add(light);
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("ct", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String index = cursor.getString(cursor
					.getColumnIndexOrThrow("cindex"));
			String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			String w = cursor.getString(cursor.getColumnIndexOrThrow("w"));
			String ww = cursor.getString(cursor.getColumnIndexOrThrow("ww"));
			String color = cursor
					.getString(cursor.getColumnIndexOrThrow("color"));
			String bright = cursor.getString(cursor
					.getColumnIndexOrThrow("bright"));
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
	 * Same 9-slot layout and default naming as getRGBLights, read from the dim table.
	 */
	public List<Light> getDIMLights() {
		List<Light> list = new ArrayList<Light>();
		// 先初始化list，place holder
		for (int i = 0; i < 9; i++) {
			Light light = new Light().initEmptyLight();
			list.add(light);
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("dim", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String index = cursor.getString(cursor
					.getColumnIndexOrThrow("dindex"));
			String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			String w = cursor.getString(cursor.getColumnIndexOrThrow("dim"));
			String color = cursor
					.getString(cursor.getColumnIndexOrThrow("color"));
			String bright = cursor.getString(cursor
					.getColumnIndexOrThrow("bright"));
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
	 * If no rows match msb, the untouched DIYLight(0) is returned.
	 */
	public DIYLight getDiyLight(int msb) {
		DIYLight diy = new DIYLight(0);
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("diy", null, "msb=?",
				new String[] { String.valueOf(msb) }, null, null, null);
		while (cursor.moveToNext()) {
			String index = cursor.getString(cursor
					.getColumnIndexOrThrow("dindex"));
			String mode = cursor.getString(cursor.getColumnIndexOrThrow("mode"));
			String c = cursor.getString(cursor.getColumnIndexOrThrow("color"));
			RGBColor color = new RGBColor(Integer.valueOf(c));
			// Every row under one msb is saved with the same mode, so the last row read sets it.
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
		List<RGBColor> colors = light.getDiyLight().getColors();
		int size = colors.size();
		SQLiteDatabase db = helper.getWritableDatabase();
		// All rows for this msb are removed first, so a shorter color list leaves no leftover
		// colors. Each color is then stored under its list position as dindex.
		db.delete("diy", "msb =?", new String[] { String.valueOf(light
				.getMode()) });
		for (int i = 0; i < size; i++) {
			ContentValues values = new ContentValues();
			values.put("dindex", String.valueOf(i));
			values.put("msb", String.valueOf(light.getMode()));
			values.put("mode", String.valueOf(light.getDiyLight().getMode()));
			values.put("color", String.valueOf(colors.get(i).getColor()));
			db.insert("diy", null, values);
		}
	}

	public void saveRGBScene(int index, Light light) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		// A slot lives in only one of the rgb or dynamic tables. Both are cleared before the
		// insert so the type can switch between saves.
		if (light.isDynamic()) {
			values.put("dindex", String.valueOf(index));
			values.put("name", light.getName());
			values.put("bright", String.valueOf(light.getBright()));
			values.put("mode", String.valueOf(light.getMode()));
			values.put("speed", String.valueOf(light.getSpeed()));
			values.put("brt", String.valueOf(light.getBrt()));
			db.delete("dynamic", "dindex=?",
					new String[] { String.valueOf(index) });
			db.delete("rgb", "rindex=?", new String[] { String.valueOf(index) });
			db.insert("dynamic", null, values);
			// 保存diy
			saveDiyLight(db, light);
		} else {
			values.put("rindex", String.valueOf(index));
			values.put("name", light.getName());
			values.put("color", String.valueOf(light.getColor()));
			values.put("bright", String.valueOf(light.getBright()));
			db.delete("rgb", "rindex=?", new String[] { String.valueOf(index) });
			db.delete("dynamic", "dindex=?",
					new String[] { String.valueOf(index) });
			db.insert("rgb", null, values);
		}
	}

	private void saveDiyLight(SQLiteDatabase db, Light light) {
		if (light.getDiyLight() != null) {
			String msb = String.valueOf(light.getMode());
			String mode = String.valueOf(light.getDiyLight().getMode());
			List<RGBColor> colors = light.getDiyLight().getColors();
			int size = colors.size();
			// Rows of an earlier, longer save under this msb go first, as in saveDIYLight.
			db.delete("diy", "msb=?", new String[] { msb });
			for (int i = 0; i < size; i++) {
				ContentValues values = new ContentValues();
				values.put("msb", msb);
				values.put("dindex", String.valueOf(i));
				values.put("mode", mode);
				values.put("color", String.valueOf(colors.get(i).getColor()));
				db.delete("diy", "msb=? and dindex=?", new String[] { msb,
						String.valueOf(i) });
				// insertOrThrow raises SQLException on failure, whereas insert returns -1.
				db.insertOrThrow("diy", null, values);
			}
		}
	}

	public void saveCTScene(int index, Light light) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		values.put("cindex", String.valueOf(index));
		values.put("name", light.getName());
		values.put("w", String.valueOf(light.getCtW()));
		values.put("ww", String.valueOf(light.getCtWW()));
		values.put("color", String.valueOf(light.getColor()));
		values.put("bright", String.valueOf(light.getBright()));
		// Delete then insert keeps at most one row per cindex.
		db.delete("ct", "cindex=?", new String[] { String.valueOf(index) });
		db.insert("ct", null, values);
	}

	public void saveDIMScene(int index, Light light) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		values.put("dindex", String.valueOf(index));
		values.put("name", light.getName());
		values.put("dim", String.valueOf(light.getDimW()));
		values.put("color", String.valueOf(light.getColor()));
		values.put("bright", String.valueOf(light.getBright()));
		// Delete then insert keeps at most one row per dindex.
		db.delete("dim", "dindex=?", new String[] { String.valueOf(index) });
		db.insert("dim", null, values);
	}

}
