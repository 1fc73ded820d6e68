/*
 * Drives the tab screens, the colour screen and the RGB editor through Robolectric, then checks
 * the 25-byte frames the controller received and the text and tab state the screens show. Each
 * test opens the tab screen with start, passing a driver of RGB, CT or DIM, before building the
 * screen it drives. Frame checks name the frame type, then the data units from byte 12 onward, in
 * the layout the controller keeps as its mode: 0xfe, three colour bytes, an on flag, a scene, then
 * brightness.
 */
package com.soldanix.ltech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import android.widget.TextView;

import com.soldanix.dataCenter.Manager;
import com.soldanix.view.RectColorPlate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;


/** The tab screens, the colour ring and the RGB editor, against the controller's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TabAndColorTest extends ControllerCase {

	/**
	 * Builds the colour screen through its whole lifecycle with setup(), then idles 200 before any
	 * test touches it.
	 */
	private ColorActivity color() {
		ColorActivity color = Robolectric.buildActivity(ColorActivity.class).setup().get();
		idle(200);
		return color;
	}

	@Test
	public void ringTouchSendsPlateColourOrWhiteOrLevel() throws Exception {
		start("RGB");
		ColorActivity rgb = color();
		// With an RGB driver, a touch at (60, -40) on the ring sends orange (0xff, 0x80, 0x00),
		// and the green label shows 128, the decimal of 0x80.
		touch(rgb.findViewById(R.id.color_plate), 60, -40);
		assertTrue(AppState.awaitLast(controller, 1, 0xfe, 0xff, 0x80, 0x00));
		assertEquals("128", ((TextView) rgb.findViewById(R.id.colorPlate_rgb_g)).getText().toString());

		// a quarter turn from straight down: W 63, WW 192, sent as brightness and warm white
		start("CT");
		ColorActivity ct = color();
		touch(ct.findViewById(R.id.color_plate), 100, 0);
		assertTrue(AppState.awaitLast(controller, 1, 0xfe, 255, 192));
		assertEquals("63", ((TextView) ct.findViewById(R.id.colorPlate_ww_w)).getText().toString());

		// With a DIM driver, the same quarter-turn touch sends a single level of 191 and shows it
		// in the W label.
		start("DIM");
		ColorActivity dim = color();
		touch(dim.findViewById(R.id.color_plate), 100, 0);
		assertTrue(AppState.awaitLast(controller, 1, 0xfe, 191));
		assertEquals("191", ((TextView) dim.findViewById(R.id.colorPlate_w_w)).getText().toString());
	}

	@Test
	public void brightnessNeverBelowTwelveAndResetGoesToCentreAtFull() throws Exception {
		start("RGB");
		ColorActivity color = color();
		SeekBar bar = color.findViewById(R.id.colorPlate_bar);
		// Progress 5 is shown as 5, but the frame carries brightness 12 in unit 6, so the sent
		// value never goes under 12.
		bar.setProgress(5);
		assertTrue(AppState.awaitLast(controller, 1, 0xfe, 255, 255, 255, 1, 0, 12));
		assertEquals("5", ((TextView) color.findViewById(R.id.colorPlate_barText)).getText().toString());

		// Reset moves the bar back to 255 and sends orange at full brightness with the on flag
		// set.
		color.findViewById(R.id.colorPlate_reset).performClick();
		idle(150);
		assertEquals(255, bar.getProgress());
		assertTrue(AppState.awaitLast(controller, 1, 0xfe, 0xff, 0x80, 0x00, 1, 0, 255));
	}

	@Test
	public void switchOffSendsLightClosed() throws Exception {
		start("RGB");
		ColorActivity color = color();
		((CheckBox) color.findViewById(R.id.color_switch)).setChecked(false);
		// Unit 4 is the on flag: it is 1 in the default mode and 0 once the switch is cleared; the
		// app's Manager must also report closed.
		assertTrue(AppState.awaitLast(controller, 1, 0xfe, 255, 255, 255, 0));
		assertFalse(Manager.instance(app).isOpen());
	}

	@Test
	public void wifiOffDialogOpensWirelessSettings() throws Exception {
		start("RGB");
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		ColorActivity color = color();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(color).getNextStartedActivity().getAction());
	}

	@Test
	public void editorBarsAndDialogSetTheColour() throws Exception {
		start("RGB");
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
		idle(700);
		RectColorPlate red = editor.findViewById(R.id.editor_rPlate);
		// The third cell of the red strip sends red 245 with green and blue left at 255.
		red.getChildAt(2).performClick();
		idle(150);
		assertTrue(AppState.awaitLast(controller, 1, 0xfe, 245, 255, 255));

		editor.findViewById(R.id.editor_edit).performClick();
		// Out-of-range entries are clamped and spaces are trimmed: 300 becomes 255, -5 becomes 0
		// and " 128 " becomes 128.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editor_rEdit)).setText("300");
		((EditText) dialog.findViewById(R.id.editor_gEdit)).setText("-5");
		((EditText) dialog.findViewById(R.id.editor_bEdit)).setText(" 128 ");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(150);
		assertTrue(AppState.awaitLast(controller, 1, 0xfe, 255, 0, 128));
		// The pause lets any late frame arrive before the count, so the comparison below cannot
		// pass merely because a frame was still on its way.
		Thread.sleep(200);
		int sent = received(1).size();
		editor.findViewById(R.id.editor_edit).performClick();
		((EditText) dialog.findViewById(R.id.editor_rEdit)).setText("40");
		((EditText) dialog.findViewById(R.id.editor_gEdit)).setText("60");
		((EditText) dialog.findViewById(R.id.editor_bEdit)).setText("x");
		// A blue field of "x" makes the whole entry invalid: no frame is sent and the green label
		// still shows 0 from the last valid entry.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(150);
		Thread.sleep(200);
		assertEquals(sent, received(1).size());
		assertEquals("0", ((TextView) editor.findViewById(R.id.editor_rgb_g)).getText().toString());
		// The strip keeps the green 0 and blue 128 set by the dialog, so this click sends (245, 0,
		// 128).
		red.getChildAt(2).performClick();
		idle(150);
		assertTrue(AppState.awaitLast(controller, 1, 0xfe, 245, 0, 128));
	}

	@Test
	public void saveOpensSceneTabWithTheLightWaiting() throws Exception {
		TabActivity tabs = (TabActivity) start("RGB");
		ColorActivity color = color();
		// Saving moves to scene tab 3 and leaves the current light, white from the controller's
		// default mode, in Manager's save slot.
		color.findViewById(R.id.color_save).performClick();
		idle(10);
		assertEquals("3", tabs.getTabHost().getCurrentTabTag());
		assertEquals(Color.WHITE, Manager.instance(app).getSaveLight().getColor());
	}

	@Test
	public void tabsSwitchByRadioAndBroadcastAndAskForScenes() throws Exception {
		TabActivity rgb = (TabActivity) start("RGB");
		// On start the app asks for scenes 1 to 9: type-9 frames whose data unit 5, byte 17, holds
		// the scene number.
		for (int scene = 1; scene <= 9; scene++) {
			final int s = scene;
			assertTrue(AppState.await(() -> controller.getReceived().stream()
					.anyMatch(f -> f[4] == 9 && f[12 + 5] == s)));
		}
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		rgb.findViewById(R.id.mainTabs_radio_2).performClick();
		assertEquals("2", rgb.getTabHost().getCurrentTabTag());
		// Each broadcast action is paired with the tab tag it must select. The first two actions
		// use the litech spelling and the last uses ltech.
		String[][] actions = { { "com.soldanix.litech.rgb.scene", "3" },
				{ "com.soldanix.litech.rgb.style", "4" }, { "com.soldanix.ltech.rgb.ring", "1" } };
		for (String[] action : actions) {
			app.sendBroadcast(new Intent(action[0]));
			idle(10);
			assertEquals(action[1], rgb.getTabHost().getCurrentTabTag());
		}
		rgb.findViewById(R.id.mainTabs_settings).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(rgb).getNextStartedActivity().getComponent().getClassName());
		app.sendBroadcast(new Intent("com.soldanix.ltech.close"));
		idle(10);
		assertTrue(rgb.isFinishing());

		TabActivity ct = (TabActivity) start("CT");
		// CT and DIM drivers use the two-tab layout and differ only in the header image:
		// button12_off for CT and button15_off for DIM.
		assertEquals(R.drawable.button12_off,
				shadowOf(ct.findViewById(R.id.doubleTab_img).getBackground()).getCreatedFromResId());
		app.sendBroadcast(new Intent("com.soldanix.ltech.ct.scene"));
		idle(10);
		assertEquals("2", ct.getTabHost().getCurrentTabTag());
		ct.findViewById(R.id.doubleTabs_radio_1).performClick();
		assertEquals("1", ct.getTabHost().getCurrentTabTag());

		TabActivity dim = (TabActivity) start("DIM");
		assertEquals(R.drawable.button15_off,
				shadowOf(dim.findViewById(R.id.doubleTab_img).getBackground()).getCreatedFromResId());
	}
}
