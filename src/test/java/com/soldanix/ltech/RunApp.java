package com.soldanix.ltech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as a user starts it, against the controller at 127.0.0.1 and the port in
 * -Dport (8899 when not given): mvn -B test -Dtest=RunApp -Dport=8899. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppState.pointAt(app, Integer.parseInt(System.getProperty("port", "8899")));
		Activity screen = AppState.launch(app);
		System.out.println("opened " + screen.getClass().getSimpleName());
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			System.out.println("broadcast " + sent.getAction());
		}
		Thread.sleep(500);
	}
}
