package com.soldanix.ltech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppState.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void launcherOpensRgbScreenAfterWaitWhenNoControllerAnswers() throws Exception {
		AppState.pointAt(app, AppState.closedPort());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());

		Activity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(null, shadowOf(loading).peekNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(RGBTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.soldanix.ltech.rgb.ring", sent.get(sent.size() - 1).getAction());
	}
}
