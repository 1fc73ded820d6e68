/*
 * Exercises the scene screen: saving a waiting light into a named slot, turning out a filled slot,
 * and refreshing slots from answers under the RGB, CT and DIM drivers. It also covers the play box
 * and scene numbers out of range. A scene reaches the app when the test tells the controller a
 * type 3 frame and calls queryScene with the zero-based slot, and the grid adapter's items are
 * read back as Light objects.
 */
package com.soldanix.ltech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The scene screen against the controller's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest extends ControllerCase {

	/**
	 * Idles 10 ms so the main looper runs what the new screen queued before its grid is read.
	 */
	private SceneActivity scene() {
		SceneActivity scene = Robolectric.buildActivity(SceneActivity.class).setup().get();
		idle(10);
		return scene;
	}

	/**
	 * Index is zero-based and reads what this screen's adapter holds, which need not be the object
	 * the Manager's list holds.
	 */
	private static Light slot(SceneActivity scene, int index) {
		return (Light) ((GridView) scene.findViewById(R.id.scene_grid)).getAdapter().getItem(index);
	}

	private static void tap(SceneActivity scene, int index) {
		((GridView) scene.findViewById(R.id.scene_grid)).performItemClick(null, index, index);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The controller keeps a scene; the app asks for it and the open screen takes the answer. */
	private void answer(SceneActivity scene, int number, int... units) throws Exception {
		// Overwrites unit 5 of the caller's array with the scene number, so callers may pass any
		// value there; scene 2 is then asked for as slot 1.
		units[5] = number;
		AppState.tell(controller.getPort(), 3, units);
		Manager.instance(app).queryScene(number - 1);
		assertTrue(AppState.await(() -> !slot(scene, number - 1).isEmpty()));
	}

	@Test
	public void waitingLightIsSavedIntoSlotUnderNameAndStays() throws Exception {
		start("RGB");
		ColorActivity color = Robolectric.buildActivity(ColorActivity.class).setup().get();
		idle(200);
		((SeekBar) color.findViewById(R.id.colorPlate_bar)).setProgress(100);
		color.findViewById(R.id.color_save).performClick();
		idle(10);

		SceneActivity scene = scene();
		assertTrue(scene.findViewById(R.id.scene_ok).isClickable());
		tap(scene, 4);
		scene.findViewById(R.id.scene_ok).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit)).setText(" Party ");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		// Slot index 4 is scene 5, so the type 3 frame must carry 5 in unit 5 and 100 in unit 6,
		// and no type 2 frame goes out.
		assertTrue(AppState.awaitLast(controller, 3, 0xfe, 255, 255, 255, 1, 5, 100));
		assertEquals(0, received(2).size());
		// Keeps the slot object so the wait can tell when the query's answer replaces it.
		Light before = slot(scene, 4);
		Manager.instance(app).queryScene(4);
		assertTrue(AppState.await(() -> slot(scene, 4) != before));
		assertEquals("Party", slot(scene, 4).getName());

		// A second scene screen built later must show the same name and brightness.
		Light saved = slot(scene(), 4);
		assertEquals("Party", saved.getName());
		assertEquals(100, saved.getBright());
		assertFalse(saved.isEmpty());
	}

	@Test
	public void tapOnFilledSlotTurnsSceneOutAndShowsIt() throws Exception {
		start("RGB");
		SceneActivity scene = scene();
		// With no light waiting to be saved, ok starts out not clickable.
		assertFalse(scene.findViewById(R.id.scene_ok).isClickable());
		answer(scene, 2, 0xfe, 10, 20, 30, 1, 0, 255);
		idle(10);
		// Tapping slot 1 sends a type 2 frame that echoes the stored units with 2 in unit 5; green
		// reads 20, the answer's 255 reads 100 and the scene index becomes 2.
		tap(scene, 1);
		assertTrue(AppState.awaitLast(controller, 2, 0xfe, 10, 20, 30, 1, 2, 255));
		assertEquals("20", text(scene, R.id.scene_rgb_g));
		assertEquals("100", text(scene, R.id.scene_bright));
		assertEquals(2, Manager.instance(app).getSceneIndex());
	}

	@Test
	public void controllerAnswerRefreshesSlotForEachDriver() throws Exception {
		start("RGB");
		SceneActivity rgb = scene();
		// Scene 3 holds mode 35, brightness 96 and a last unit of 3. Tapping slot 2 must echo
		// these with 3 in unit 5, and the readouts must show D, 4, 3 and 3.
		answer(rgb, 3, 35, 0, 0, 0, 1, 0, 96, 3);
		tap(rgb, 2);
		assertTrue(AppState.awaitLast(controller, 2, 35, 0, 0, 0, 1, 3, 96, 3));
		assertEquals(96, Manager.instance(app).getSceneLights().get(2).getBright());
		assertEquals("D", text(rgb, R.id.scene_MD_tv));
		assertEquals("4", text(rgb, R.id.scene_msb_m));
		assertEquals("3", text(rgb, R.id.scene_msb_s));
		assertEquals("3", text(rgb, R.id.scene_msb_b));

		// Each start replaces the controller and resets state, so the CT and DIM answers are read
		// under that driver alone.
		start("CT");
		SceneActivity ct = scene();
		// The CT answer's 200 and 55 go to the w and ww readouts, and the DIM answer's 150 goes to
		// its w readout.
		answer(ct, 1, 0xfe, 200, 55, 0, 1, 0);
		tap(ct, 0);
		assertEquals("200", text(ct, R.id.scene_ct_w));
		assertEquals("55", text(ct, R.id.scene_ct_ww));

		start("DIM");
		SceneActivity dim = scene();
		answer(dim, 9, 0xfe, 150, 0, 0, 1, 0);
		tap(dim, 8);
		assertEquals("150", text(dim, R.id.scene_dim_w));
	}

	@Test
	public void uncheckingPlayStartsAutoModeAndClearsReadouts() throws Exception {
		start("RGB");
		SceneActivity scene = scene();
		answer(scene, 1, 0xfe, 10, 20, 30, 1, 0, 255);
		tap(scene, 0);
		((CheckBox) scene.findViewById(R.id.scene_play)).setChecked(false);
		assertTrue(AppState.awaitLast(controller, 1, 0xfd, 0, 0, 0, 1));
		assertEquals("0", text(scene, R.id.scene_rgb_r));
		assertFalse(scene.findViewById(R.id.scene_play).isClickable());
	}

	@Test
	public void scenesOutsideOneToNineAreDroppedAndEmptySlotsNotTurnedOut() throws Exception {
		start("RGB");
		SceneActivity scene = scene();
		// Two frames are told with scene numbers 10 and 0, and slots 9 and -1 are queried. Slots 1
		// to 8 must stay empty both on screen and in the Manager; only scene 1's answer fills slot
		// 0.
		AppState.tell(controller.getPort(), 3, 0xfe, 1, 1, 1, 1, 10, 255);
		AppState.tell(controller.getPort(), 3, 0xfe, 1, 1, 1, 1, 0, 255);
		Manager.instance(app).queryScene(9);
		Manager.instance(app).queryScene(-1);
		answer(scene, 1, 0xfe, 10, 20, 30, 1, 0, 255);
		for (int i = 1; i < 9; i++) {
			assertTrue(slot(scene, i).isEmpty());
			assertTrue(Manager.instance(app).getSceneLights().get(i).isEmpty());
		}

		// Tapping empty slot 5 sends nothing and tapping slot 0 sends the single type 2 frame,
		// with 1 in unit 5.
		tap(scene, 5);
		tap(scene, 0);
		assertTrue(AppState.awaitLast(controller, 2, 0xfe, 10, 20, 30, 1, 1));
		assertEquals(1, received(2).size());
	}
}
