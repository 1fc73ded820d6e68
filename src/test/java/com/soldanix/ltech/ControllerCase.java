package com.soldanix.ltech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import controller.LightController;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** A test of the app against the controller's stand-in, each test with a new app state. */
public abstract class ControllerCase {

	protected Application app;
	protected LightController controller;

	@Before
	public void setUp() throws Exception {
		AppState.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		AppState.reset();
		if (controller != null) {
			controller.close();
		}
	}

	/** Starts a controller of this driver and launches the app against it; returns the screen opened. */
	protected Activity start(String driver) throws Exception {
		tearDown();
		controller = new LightController(0, driver);
		AppState.pointAt(app, controller.getPort());
		return AppState.launch(app);
	}

	/** The frames of this type that reached the controller, in order. */
	protected List<byte[]> received(int type) {
		return controller.getReceived().stream().filter(f -> f[4] == type).collect(Collectors.toList());
	}

	/** A touch on a colour ring, the plate's centre moved by dx, dy. */
	protected static void touch(View plate, int dx, int dy) {
		long now = SystemClock.uptimeMillis();
		float x = plate.getLayoutParams().width / 2 + dx, y = plate.getLayoutParams().height / 2 + dy;
		plate.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(150);
	}

	protected static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
