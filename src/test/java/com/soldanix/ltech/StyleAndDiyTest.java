/*
 * Drives the style screen's mode, speed and brightness wheels and the DIY screen opened from it,
 * checking the frames the controller receives and what comes back later. Wheels are moved with
 * WheelView.scroll, then the clock is idled before frames are awaited. The DIY tests touch the
 * colour plate, put the colour into a grid cell and play it. They then read the grid back after a
 * relaunch against the same controller and after a start against a new one.
 */
package com.soldanix.ltech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;

import com.soldanix.bean.RGBColor;
import com.soldanix.dataCenter.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kankan.wheel.widget.WheelView;

import java.util.List;

/** The style screen and the DIY colour screen against the controller's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StyleAndDiyTest extends ControllerCase {

	private StyleActivity style() {
		StyleActivity style = Robolectric.buildActivity(StyleActivity.class).setup().get();
		idle(300);
		idle(600);
		return style;
	}

	/**
	 * Scrolls the wheel by the given number of items in 10 ms; callers idle afterwards before they
	 * check what was sent.
	 */
	private static void scroll(StyleActivity style, int wheel, int items) {
		((WheelView) style.findViewById(wheel)).scroll(items, 10);
	}

	/** Opens the DIY screen from the style screen on D2 (mode 33). */
	private ActivityController<DIYActivity> openDiy() {
		StyleActivity style = style();
		scroll(style, R.id.style_mode, 33);
		idle(600);
		style.findViewById(R.id.style_diy).performClick();
		// The DIY screen is built from the intent the style screen's click started, so it gets
		// whatever that intent carries.
		Intent next = shadowOf(style).getNextStartedActivity();
		return Robolectric.buildActivity(DIYActivity.class, next).setup();
	}

	/** Opens the DIY screen and waits for its grid. */
	private DIYActivity diy(boolean answered) throws Exception {
		DIYActivity diy = openDiy().get();
		// Unless an answer is expected, the clock is moved 3000 ms before polling for the grid's
		// adapter; the answered path fills the grid without that.
		if (!answered) {
			idle(3000);
		}
		assertTrue(AppState.await(() -> grid(diy).getAdapter() != null));
		return diy;
	}

	private static GridView grid(DIYActivity diy) {
		return diy.findViewById(R.id.diy_grid);
	}

	private static RGBColor cell(DIYActivity diy, int index) {
		return (RGBColor) grid(diy).getAdapter().getItem(index);
	}

	@Test
	public void wheelsAtRestSendModeSpeedAndBrightness() throws Exception {
		start("RGB");
		StyleActivity style = style();
		// Mode moves 5, speed 2 and brightness 3; 200 ms later mode moves 1 more. The frame sent
		// must carry mode 6, 128 in unit 6 and 3 in unit 7, and no type 1 frame may carry mode 5.
		scroll(style, R.id.style_mode, 5);
		scroll(style, R.id.style_speed, 2);
		scroll(style, R.id.style_brt, 3);
		idle(200);
		scroll(style, R.id.style_mode, 1);
		idle(600);
		assertTrue(AppState.awaitLast(controller, 1, 6, 0, 0, 0, 1, 0, 128, 3));
		assertFalse(received(1).stream().anyMatch(f -> f[12] == 5));

		((CheckBox) style.findViewById(R.id.style_play)).setChecked(false);
		assertTrue(AppState.awaitLast(controller, 1, 6, 0, 0, 0, 3));
		style.findViewById(R.id.style_save).performClick();
		assertEquals(6, Manager.instance(app).getSaveLight().getMode());
	}

	@Test
	public void diyButtonOnlyForDModes() throws Exception {
		start("RGB");
		StyleActivity style = style();
		// After 31 steps the DIY button is not clickable; one step more makes it clickable and it
		// starts the DIY screen.
		scroll(style, R.id.style_mode, 31);
		idle(600);
		assertFalse(style.findViewById(R.id.style_diy).isClickable());
		scroll(style, R.id.style_mode, 1);
		idle(600);
		assertTrue(style.findViewById(R.id.style_diy).isClickable());
		style.findViewById(R.id.style_diy).performClick();
		assertEquals(DIYActivity.class.getName(),
				shadowOf(style).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void brightnessStepComesBackAsTheStepSent() throws Exception {
		start("RGB");
		StyleActivity style = style();
		// Seven steps send mode 7 with 32 in unit 6 and 1 in unit 7.
		scroll(style, R.id.style_mode, 7);
		idle(600);
		assertTrue(AppState.awaitLast(controller, 1, 7, 0, 0, 0, 1, 0, 32, 1));

		// After a reset and relaunch the style light holds brt 0, yet opening the style screen
		// must send the same 32 and 1 again.
		AppState.reset();
		AppState.launch(app);
		assertEquals(0, Manager.instance(app).getStyleLight().getBrt());
		int sent = received(1).size();
		style();
		assertTrue(AppState.await(() -> received(1).size() > sent));
		assertTrue(AppState.awaitLast(controller, 1, 7, 0, 0, 0, 1, 0, 32, 1));
	}

	@Test
	public void playSendsFiveDiyFramesAndGridComesBackFromControllerOrCache() throws Exception {
		start("RGB");
		DIYActivity diy = diy(false);
		// A new grid starts with black cells.
		assertEquals(Color.BLACK, cell(diy, 3).getColor());
		// The touch at the plate's centre gives the colour later read as rgb(255, 128, 0), and the
		// bar gives brightness 200; the click puts both into cell 3.
		touch(diy.findViewById(R.id.colorPlate_colorView), 0, 0);
		((SeekBar) diy.findViewById(R.id.colorPlate_bar)).setProgress(200);
		grid(diy).performItemClick(null, 3, 3);
		((CheckBox) diy.findViewById(R.id.diy_play)).setChecked(true);
		// Playing sends type 4 frames; waiting for at least ten of them and taking size minus four
		// picks the second of the last five.
		assertTrue(AppState.await(() -> received(4).size() >= 10));
		List<byte[]> frames = received(4);
		byte[] second = frames.get(frames.size() - 4);
		// Unit 0 of that frame is 145 (128 + 16 + 1); bytes 17 and 18 hold 255 and 128, the cell
		// colour's red and green, and byte 20 holds the 200 from the bar.
		assertEquals(128 + 16 + 1, second[12] & 0xff);
		assertEquals(0xff, second[17] & 0xff);
		assertEquals(0x80, second[18] & 0xff);
		assertEquals(200, second[20] & 0xff);
		diy.finish();

		// The relaunch against the same controller must bring back cell 3's colour and brightness
		// without the 3000 ms wait.
		AppState.reset();
		AppState.launch(app);
		DIYActivity answered = diy(true);
		assertEquals(Color.rgb(255, 128, 0), cell(answered, 3).getColor());
		assertEquals(200, cell(answered, 3).getBright());

		// The new controller was never sent the colour, yet after the full wait cell 3 still shows
		// it, so the app kept it itself.
		start("RGB");
		DIYActivity cached = diy(false);
		assertEquals(Color.rgb(255, 128, 0), cell(cached, 3).getColor());
	}

	@Test
	public void deleteBlanksCellAndModeBoxSwitchesDiyType() throws Exception {
		start("RGB");
		DIYActivity diy = diy(false);
		touch(diy.findViewById(R.id.colorPlate_colorView), 0, 0);
		grid(diy).performItemClick(null, 0, 0);
		assertEquals(Color.rgb(255, 128, 0), cell(diy, 0).getColor());
		// Delete turns cell 0 back to black and sends a type 1 frame with mode 33 and 3 in unit 4.
		diy.findViewById(R.id.diy_del).performClick();
		assertEquals(Color.BLACK, cell(diy, 0).getColor());
		assertTrue(AppState.awaitLast(controller, 1, 33, 0, 0, 0, 3));

		((CheckBox) diy.findViewById(R.id.diy_mode)).setChecked(true);
		assertTrue(AppState.awaitLast(controller, 4, 4 * 16 + 1));
		assertNotNull(Manager.instance(app).getDIYLight());
		assertEquals(1, Manager.instance(app).getDIYLight().getDiyLight().getMode());
	}

	@Test
	public void deleteBeforeTheGridAndLeavingBeforeTheWaitEndsAreSafe() throws Exception {
		start("RGB");
		ActivityController<DIYActivity> screen = openDiy();
		// Cancels the dialog the screen opened, deletes before any grid exists and destroys the
		// screen before 3000 ms pass; none of this may throw, and the grid never gets an adapter.
		ShadowDialog.getLatestDialog().cancel();
		screen.get().findViewById(R.id.diy_del).performClick();
		screen.pause().stop().destroy();
		idle(3000);
		assertNull(grid(screen.get()).getAdapter());
	}
}
