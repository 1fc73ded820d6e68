/*
 * Shows nine scene slots in a grid and lets the user pick, play, rename and store lighting scenes
 * for the current device type (RGB, CT or DIM). The scene lights and the selected scene number
 * come from Manager. Replies to scene commands are decoded into Light objects that replace grid
 * entries, and the grid is then refreshed through a Handler. A pending light from Manager
 * (saveLight) enables the OK button. The name dialog copies that pending light into the selected
 * slot, renames it and saves it through Manager. While a light is pending, selecting a scene only
 * updates the display and sends nothing to the device.
 */
package com.soldanix.ltech;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.adapter.SceneGridAdapter;
import com.soldanix.bean.Device;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Cache;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.util.MathUtil;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SceneActivity extends Activity implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, OnCmdResultListener {

	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog.
	 */
	private static final int DIALOG_NAME = 0;
	private static final int DIALOG_WAITING = 1;

	private Manager manager;
	private GridView sceneGrid;
	private SceneGridAdapter sceneGridAdapter;

	private View rgbView, msbView, ctView, dimView, dialogView;
	private TextView rView, gView, bView, msbMDView, msbMView, msbSView,
			msbBView, ct_wView, ct_wwView, dim_wView, brightView;

	private ImageView brightImg;

	private EditText nameEdit;
	private CheckBox play;
	private Button ok;

	/**
	 * Zero-based grid position of the selected scene; the name dialog and onResume read it.
	 */
	private int checkIndex;

	/**
	 * One Light per scene slot, indexed by grid position; reply decoding replaces entries in
	 * place.
	 */
	private List<Light> lights;
	/**
	 * Light pending storage, read from Manager on each resume; while it is non-null, OK is enabled
	 * and selecting a scene sends nothing.
	 */
	private Light saveLight;
	private List<String> names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene);
		
		MobclickAgent.onError(this);

		manager = Manager.instance(getApplication());

		lights = new ArrayList<Light>();

		// These nine placeholders are replaced by Manager's scene list further down.
		for (int i = 0; i < 9; i++) {
			Light light = new Light().initEmptyLight();
			light.setName("Scene " + (i + 1));
			lights.add(light);
		}

		sceneGrid = (GridView) this.findViewById(R.id.scene_grid);
		sceneGrid.setOnItemClickListener(this);

		rgbView = this.findViewById(R.id.scene_rgbText);
		rView = (TextView) this.findViewById(R.id.scene_rgb_r);
		gView = (TextView) this.findViewById(R.id.scene_rgb_g);
		bView = (TextView) this.findViewById(R.id.scene_rgb_b);

		msbView = this.findViewById(R.id.scene_msbText);
		msbMDView = (TextView) this.findViewById(R.id.scene_MD_tv);
		msbMView = (TextView) this.findViewById(R.id.scene_msb_m);
		msbSView = (TextView) this.findViewById(R.id.scene_msb_s);
		msbBView = (TextView) this.findViewById(R.id.scene_msb_b);

		ctView = this.findViewById(R.id.scene_ctText);
		ct_wView = (TextView) this.findViewById(R.id.scene_ct_w);
		ct_wwView = (TextView) this.findViewById(R.id.scene_ct_ww);

		dimView = this.findViewById(R.id.scene_dimText);
		dim_wView = (TextView) this.findViewById(R.id.scene_dim_w);

		brightImg = (ImageView) this.findViewById(R.id.scene_brightImg);
		brightView = (TextView) this.findViewById(R.id.scene_bright);

		play = (CheckBox) this.findViewById(R.id.scene_play);
		play.setOnCheckedChangeListener(this);

		ok = (Button) this.findViewById(R.id.scene_ok);
		ok.setOnClickListener(this);

		dialogView = this.getLayoutInflater()
				.inflate(R.layout.dialog_name, null);
		nameEdit = (EditText) dialogView.findViewById(R.id.dialog_edit);

		// Panels are set for the device type before any scene values are written into them.
		showValidValues(manager.getCurrentDevice());

		lights = manager.getSceneLights();
		sceneGridAdapter = new SceneGridAdapter(this, lights);
		sceneGrid.setAdapter(sceneGridAdapter);

		// Names are captured here and kept in step by the name dialog; lights rebuilt from device
		// replies take their names from this list, not from the slot they replace.
		names = new ArrayList<String>();
		for (Light l : lights) {
			names.add(l.getName());
		}

		// Selection of Manager's stored scene is posted rather than run inline, so it runs after
		// onCreate returns.
		cmdBackHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		saveLight = manager.getSaveLight();
		checkButtonStatus(lights.get(checkIndex));
		// listen for scene command replies
		manager.addOnCmdBackListener(137, this);

		// A pending light or a scene index of -1 means no slot is shown as selected, and play is
		// kept checked.
		if (saveLight != null || manager.getSceneIndex() == -1) {
			sceneGridAdapter.setCheckedIndex(-1);
			play.setChecked(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Removing the listener here stops reply decoding while the screen is not in front.
		manager.removeOnCmdResultListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows only the value panel that matches the device type; any other Device value leaves the
	 * panels as they are.
	 */
	private void showValidValues(Device driver) {
		switch (driver) {
		case RGB:
			rgbView.setVisibility(View.VISIBLE);
			msbView.setVisibility(View.GONE);
			ctView.setVisibility(View.GONE);
			dimView.setVisibility(View.GONE);

			break;
		case CT:
			ctView.setVisibility(View.VISIBLE);
			rgbView.setVisibility(View.GONE);
			msbView.setVisibility(View.GONE);
			dimView.setVisibility(View.GONE);
			break;
		case DIM:
			dimView.setVisibility(View.VISIBLE);
			rgbView.setVisibility(View.GONE);
			msbView.setVisibility(View.GONE);
			ctView.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * OK is enabled only while a pending light from Manager exists.
	 */
	private void checkButtonStatus(Light light) {
		if (saveLight != null) {
			enableOK(true);
		} else {
			enableOK(false);
		}
	}

	private void enablePlay(boolean isEnable) {
		play.setClickable(isEnable);

		if (isEnable)
			play.setBackgroundResource(R.drawable.play);
		else
			play.setBackgroundResource(R.drawable.button19_1off);
	}

	private void enableOK(boolean isEnable) {
		ok.setClickable(isEnable);

		if (isEnable)
			ok.setBackgroundResource(R.drawable.ok);
		else
			ok.setBackgroundResource(R.drawable.button20_1off);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Manager stores scenes one-based, so grid position 0 is scene 1; cmdBackHandler subtracts
		// the 1 again.
		manager.setSceneIndex(position + 1);
		selectItem(position);
		play.setChecked(true);
	}

	/**
	 * Marks the slot, shows its values and sends the scene through Manager only when the slot is
	 * not empty and no light is pending.
	 */
	private void selectItem(int index) {

		sceneGridAdapter.setCheckedIndex(index);
		checkIndex = index;
		Light light = lights.get(index);
		setLightValue(light);
		checkButtonStatus(light);
		if (!light.isEmpty()) {
			if (light.isDynamic()) {
				if (saveLight == null) {
					manager.turnOutScene(checkIndex, lights.get(checkIndex),
							true, true);
				}
			} else if (saveLight == null) {
				manager.turnOutScene(index, light, true, true);
			}
		}
	}

	private void setLightValue(Light light) {

		// The brightness text below is set for every device type, converted by BrightUtil to a
		// 0–100 figure.
		switch (manager.getCurrentDevice()) {
		case RGB:
			showRGBValue(light);
			break;
		case CT:
			showCTValue(light);
			break;
		case DIM:
			showDIMValue(light);
			break;
		}

		brightView.setText(String.valueOf(BrightUtil.convert100(
				light.getBright())));
	}

	private void showRGBValue(Light light) {
		// Dynamic lights show the mode, speed and step panel and hide brightness; static lights
		// show their RGB components instead.
		if (light.isDynamic()) {
			rgbView.setVisibility(View.GONE);
			msbView.setVisibility(View.VISIBLE);
			brightImg.setVisibility(View.GONE);
			brightView.setVisibility(View.GONE);

			// Modes above MODE_DIY_MIN are shown as "D" and renumbered from 1; if MODE_DIY_MIN
			// were N, a stored mode of N would show as D1.
			int m = light.getMode() + 1;
			if (m <= Constant.MODE_DIY_MIN) {
				msbMDView.setText("M");
				msbMView.setText(String.valueOf(m));
			} else {
				msbMDView.setText("D");
				msbMView.setText(String.valueOf(m - Constant.MODE_DIY_MIN));
			}
			msbSView.setText(String.valueOf(light.getSpeed() + 1));
			msbBView.setText(String.valueOf(light.getBrt() + 1));
		} else {
			msbView.setVisibility(View.GONE);
			rgbView.setVisibility(View.VISIBLE);
			brightImg.setVisibility(View.VISIBLE);
			brightView.setVisibility(View.VISIBLE);

			int color = light.getColor();
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);

			rView.setText(String.valueOf(r));
			gView.setText(String.valueOf(g));
			bView.setText(String.valueOf(b));
		}
	}

	private void showCTValue(Light light) {
		ct_wView.setText(String.valueOf(light.getCtW()));
		ct_wwView.setText(String.valueOf(light.getCtWW()));
	}

	private void showDIMValue(Light light) {
		dim_wView.setText(String.valueOf(light.getDimW()));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking starts the automatic run in Manager, clears the selection, zeroes the RGB and
		// mode fields and makes the box unclickable. It can only be checked again from onItemClick
		// or onResume.
		if (!isChecked) {
			manager.startAuto();
			sceneGridAdapter.setCheckedIndex(-1);
			rView.setText("0");
			gView.setText("0");
			bView.setText("0");
			msbMView.setText("0");
			msbSView.setText("0");
			msbBView.setText("0");
			play.setClickable(false);
		} else {
			play.setClickable(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is pre-filled with the selected slot's current name.
		nameEdit.setText(lights.get(checkIndex).getName());
		showDialog(DIALOG_NAME);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// DIALOG_NAME wraps the single dialogView inflated in onCreate; DIALOG_WAITING is a
		// cancelable indeterminate progress dialog.
		return id == DIALOG_NAME ? new AlertDialog.Builder(this)
				.setView(dialogView)
				.setPositiveButton(R.string.ok, nameClickListener)
				.setNegativeButton(R.string.cancel, null).create()
				: id == DIALOG_WAITING ? ProgressDialog.show(this, null,
						this.getString(R.string.loading), true, true)
						: super.onCreateDialog(id);
	}

	private DialogInterface.OnClickListener nameClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String tempName = nameEdit.getText().toString().trim();
			// The name is stored in both the Light and the names list, so later reply decoding
			// keeps it.
			Light tempLight = lights.get(checkIndex);
			saveLight(tempLight, tempName);
			names.set(checkIndex, tempName);
			manager.saveLight(tempLight, checkIndex);
			// saveLight is cleared only after this call, so the reselect refreshes the display
			// without sending the scene to the device.
			selectItem(checkIndex);// update ui

			saveLight = null;

			// Cached names are reset so other screens read the new name.
			Cache.instance(getApplicationContext()).resetNames();
		}
	};

	/**
	 * Copies every value of the pending light into the slot and marks it non-empty. The name is
	 * set, the grid refreshed and OK disabled whether a light is pending or not.
	 */
	private void saveLight(Light light, String name) {
		if (saveLight != null) {
			light.setEmpty(false);
			light.setBright(saveLight.getBright());
			light.setColor(saveLight.getColor());
			light.setCtW(saveLight.getCtW());
			light.setCtWW(saveLight.getCtWW());
			light.setDimW(saveLight.getDimW());
			light.setDynamic(saveLight.isDynamic());
			light.setMode(saveLight.getMode());
			light.setSpeed(saveLight.getSpeed());
			light.setBrt(saveLight.getBrt());
			light.setDiyLight(saveLight.getDiyLight());

			setLightValue(light);
		}
		light.setName(name);

		sceneGridAdapter.notifyDataSetChanged();

		enableOK(false);
	}
	
	
	private Handler cmdBackHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The index is one-based; 0 or -1 means no scene, and empty slots are not selected.
			int sceneIndex = manager.getSceneIndex();
			if (sceneIndex < 1)
				return;
			if (sceneIndex >= 1 && lights.get(sceneIndex - 1).isEmpty()) {
				return;
			}
			selectItem(sceneIndex - 1);
		}
	};

	@Override
	public void onCmdResult(byte[] bt) {
		buildSceneLights(bt);
	}

	/**
	 * Synchronized so that replies arriving together do not interleave their writes into lights.
	 */
	private synchronized void buildSceneLights(byte[] bs) {
		// scene data starts at byte 12 of the reply
		if (bs == null || bs.length < 22) {
			return;
		}
		// The ten data units are copied out; unit 5 is the one-based scene number and the others
		// depend on the device type.
		byte[] bb = new byte[10];
		for (int i = 0; i < 10; i++) {
			bb[i] = bs[i + 12];
		}

		switch (manager.getCurrentDevice()) {
		case RGB:
			buildRGB(bb);
			break;
		case CT:
			buildCT(bb);
			break;
		case DIM:
			buildDIM(bb);
			break;
		}

		// The grid refresh goes through the Handler created with the activity, so
		// notifyDataSetChanged runs on the thread that owns the views.
		sceneGridHandler.sendEmptyMessage(0);
	}

	private boolean isSceneIndex(int index) {
		// The index is read from a signed byte, so negative values and values past either list are
		// rejected here.
		return index >= 1 && index <= names.size() && index <= lights.size();
	}

	private void buildCT(byte[] bs) {
		int index = bs[5];
		if (!isSceneIndex(index)) {
			return;
		}
		int bright = MathUtil.getInt(bs[1]);
		int ww = MathUtil.getInt(bs[2]);
		// Data unit 2 is warm white, as Manager.initCT writes it; white is its complement, e.g.
		// ww 55 gives w 200.
		Light light = new Light().initCTLight(255 - ww, ww);
		// The swatch fades blue by the warm amount, e.g. ww 55 gives rgb(255, 255, 200); bright is
		// kept raw.
		light.setColor(Color.rgb(255, 255, 255 - ww));
		light.setBright(bright);
		light.setName(names.get(index - 1));

		lights.set(index - 1, light);
	}

	private void buildDIM(byte[] bs) {
		int index = bs[5];
		if (!isSceneIndex(index)) {
			return;
		}
		int bright = MathUtil.getInt(bs[1]);

		Light light = new Light().initDimLight(bright);
		// Brightness drives both alpha and grey level, e.g. bright 128 gives a half-transparent
		// mid grey.
		light.setColor(Color.argb(bright, bright, bright, bright));
		light.setName(names.get(index - 1));

		lights.set(index - 1, light);
	}

	private void buildRGB(byte[] bs) {
		int index = bs[5];
		if (!isSceneIndex(index)) {
			return;
		}
		Light light;
		// Unit 0 equal to 0xfe marks a static colour read from units 1–3; any other value is taken
		// as the dynamic mode number.
		if (MathUtil.getInt(bs[0]) == 0xfe) {
			int r = MathUtil.getInt(bs[1]);
			int g = MathUtil.getInt(bs[2]);
			int b = MathUtil.getInt(bs[3]);
			int bright = MathUtil.getInt(bs[6]);

			light = new Light().initRGBLight(Color.rgb(r, g, b));
			light.setBright(bright);
			light.setName(names.get(index - 1));
		} else {
			int m = MathUtil.getInt(bs[0]);
			// Speed is stored zero-based because showRGBValue adds 1 when showing it; the raw byte
			// is used without unsigned conversion.
			int s = bs[7] - 1;
			int b = MathUtil.getInt(bs[6]);
			// The display adds 1 to the step.
			light = new Light().initDynamicLight(m, s, BrightUtil.toStep(b), 0);
			// The raw brightness is kept alongside the step derived from it.
			light.setBright(b);
			light.setName(names.get(index - 1));
		}
		lights.set(index - 1, light);
	}

	private Handler sceneGridHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			sceneGridAdapter.notifyDataSetChanged();
		};
	};
}
