/*
 * Launches the app against a local LightController, or against a closed port. It then checks which
 * screen opens, which broadcast comes last, what the Manager's lights hold and the frames that
 * reach the controller. Several tests use AppState.tell to leave a frame on the controller before
 * launch, and the asserts then expect those units in the Manager. Frames are filtered by their
 * type at byte 4, and their data units start at byte 12.
 */
package com.soldanix.ltech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.SocketManager;
import com.soldanix.util.CRC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import controller.LightController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The start against the controller's stand-in: connect, current mode, screen, heartbeat, cache. */
@RunWith(RobolectricTestRunner.class)
public class ControllerStartTest extends ControllerCase {

	/**
	 * Goes through start, which first tears down any earlier controller and state, so two calls in
	 * one test run two drivers on separate app states.
	 */
	private String startedScreen(String driver) throws Exception {
		return start(driver).getClass().getName();
	}

	/**
	 * Takes the newest of the app's broadcasts; if none was sent, get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private String lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void launcherOpensRgbScreenAfterWaitWhenNoControllerAnswers() throws Exception {
		// Nothing listens on this port, so the loading screen gets no answer and has to wait out
		// its delay.
		AppState.pointAt(app, AppState.closedPort());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());

		Activity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		// After 3000 ms nothing has started yet, but by 3700 ms in all the RGB tab has started, so
		// the wait ends between the two.
		idle(3000);
		assertEquals(null, shadowOf(loading).peekNextStartedActivity());
		idle(700);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(RGBTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		assertEquals("com.soldanix.ltech.rgb.ring", lastBroadcast());
	}

	@Test
	public void rgbControllerOpensRingWithReportedColourAndSendsHeartbeat() throws Exception {
		controller = new LightController(0, "RGB");
		// Units 0xfe, 10, 20, 30, 1, 0, 200 fill bytes 12 to 18, and the ring light must come back
		// as rgb(10, 20, 30) with brightness 200.
		AppState.tell(controller.getPort(), 1, 0xfe, 10, 20, 30, 1, 0, 200);
		AppState.pointAt(app, controller.getPort());
		assertEquals(RGBTabActivity.class, AppState.launch(app).getClass());
		assertEquals("com.soldanix.ltech.rgb.ring", lastBroadcast());
		Light ring = Manager.instance(app).getRingLight();
		assertEquals(Color.rgb(10, 20, 30), ring.getColor());
		assertEquals(200, ring.getBright());

		// Counts the type 9 frames first, then moves the clock 60 s; exactly one more must arrive,
		// with 1 in unit 5 (byte 17).
		int beats = received(9).size();
		idle(60000);
		assertTrue(AppState.await(() -> received(9).size() == beats + 1));
		assertEquals(1, received(9).get(beats)[12 + 5]);
	}

	@Test
	public void ctAndDimControllersOpenDoubleScreenOnTheirRing() throws Exception {
		// The DIM half runs on a fresh controller and app state because start tears down the CT
		// one.
		assertEquals(DoubleTabActivity.class.getName(), startedScreen("CT"));
		assertEquals("com.soldanix.ltech.ct.ring", lastBroadcast());
		assertEquals(255, Manager.instance(app).getRingLight().getBright());

		assertEquals(DoubleTabActivity.class.getName(), startedScreen("DIM"));
		assertEquals("com.soldanix.ltech.dim.ring", lastBroadcast());
		assertEquals(255, Manager.instance(app).getRingLight().getDimW());
	}

	@Test
	public void controllerInSceneOrDynamicModeOpensThatTab() throws Exception {
		controller = new LightController(0, "RGB");
		// Unit 5 carries 3 here, and the Manager's scene index read back after launch must be 3.
		AppState.tell(controller.getPort(), 2, 0xfe, 1, 2, 3, 1, 3, 255);
		AppState.pointAt(app, controller.getPort());
		AppState.launch(app);
		assertEquals("com.soldanix.litech.rgb.scene", lastBroadcast());
		assertEquals(3, Manager.instance(app).getSceneIndex());

		// reset clears the singletons but leaves this controller open, so the second launch
		// reaches it again with the newly told frame.
		AppState.reset();
		// Unit 0 carries 35 and unit 6 carries 255, and the style light must hold both; speed 3
		// and brt 7 are expected although neither number is among the units sent.
		AppState.tell(controller.getPort(), 1, 35, 0, 0, 0, 1, 0, 255, 4);
		AppState.launch(app);
		assertEquals("com.soldanix.litech.rgb.style", lastBroadcast());
		Light style = Manager.instance(app).getStyleLight();
		assertEquals(35, style.getMode());
		assertEquals(3, style.getSpeed());
		assertEquals(7, style.getBrt());
		assertEquals(255, style.getBright());
	}

	@Test
	public void sceneAnswerIsStoredThroughCache() throws Exception {
		start("RGB");
		// The told frame has 2 in unit 5, and queryScene(1) fills list index 1 under the name
		// Scene 2, so slots count from zero and names from one.
		AppState.tell(controller.getPort(), 3, 0xfe, 1, 2, 3, 1, 2, 99);
		Manager manager = Manager.instance(app);
		manager.queryScene(1);
		// The answer arrives asynchronously, so the slot is polled until it stops being empty.
		assertTrue(AppState.await(() -> !manager.getSceneLights().get(1).isEmpty()));
		Light scene = manager.getSceneLights().get(1);
		assertEquals(Color.rgb(1, 2, 3), scene.getColor());
		assertEquals(99, scene.getBright());
		assertEquals("Scene 2", scene.getName());
	}

	@Test
	public void managerFrameCarriesHeaderDriverAddressUnitsAndCheck() throws Exception {
		start("RGB");
		Manager manager = Manager.instance(app);
		manager.setWaiting(false);
		Light light = new Light().initRGBLight(Color.rgb(1, 2, 3));
		light.setBright(100);
		manager.sendLight(light, true, false);
		assertTrue(AppState.await(() -> received(1).size() == 1));

		// The frame carries 55 aa at bytes 0 and 1, 3 at byte 3 under the RGB driver, and the
		// address at bytes 5 to 9. Its units start at byte 12, the CRC of bytes 0 to 21 sits high
		// byte first in bytes 22 and 23, and ea ends it at byte 24.
		byte[] f = received(1).get(0);
		assertEquals(0x55, f[0] & 0xff);
		assertEquals(0xaa, f[1] & 0xff);
		assertEquals(3, f[3]);
		assertArrayEquals(new byte[] { 0x11, 0x22, 0x33, 0x44, 0x55 }, Arrays.copyOfRange(f, 5, 10));
		// The light's 1, 2, 3 land in bytes 13 to 15 and its brightness 100 in byte 18.
		assertArrayEquals(new byte[] { (byte) 0xfe, 1, 2, 3, 3, 0, 100 }, Arrays.copyOfRange(f, 12, 19));
		int crc = CRC.caluCRC(Arrays.copyOf(f, 22), 22);
		assertEquals((crc >> 8) & 0xff, f[22] & 0xff);
		assertEquals(crc & 0xff, f[23] & 0xff);
		assertEquals(0xea, f[24] & 0xff);
		// Pins the CRC routine itself to its value over the ASCII digits 1 to 9.
		assertEquals(0x31c3, CRC.caluCRC("123456789".getBytes(), 9));
	}

	@Test
	public void closedByAppSendsNothingUntilReconnectAndClosedByControllerEndsReading() throws Exception {
		start("RGB");
		Manager manager = Manager.instance(app);
		AtomicInteger answers = new AtomicInteger();
		manager.addOnCmdBackListener(136, bt -> answers.incrementAndGet());
		int asked = received(8).size();
		// Once the app has closed its socket, the first queryCurrentMode must not reach the
		// controller. Only the query after connect does, so the type 8 frames grow by one and
		// exactly one answer comes.
		SocketManager.instance().close();
		manager.queryCurrentMode();
		manager.connect("127.0.0.1", controller.getPort());
		manager.queryCurrentMode();
		assertTrue(AppState.await(() -> answers.get() == 1));
		assertEquals(asked + 1, received(8).size());

		// After the controller closes its side, 300 ms pass with no further answer and the count
		// stays at 1.
		controller.close();
		Thread.sleep(300);
		assertEquals(1, answers.get());
	}
}
