/*
 * Covers the settings screen's links and driver boxes, the Wi-Fi screen's address entry and
 * network names, and the contact screen's back view. The driver test shows that a driver chosen in
 * settings outlives a reset and decides the screen a later launch opens. The address test shows
 * that the next launch connects to the address and port typed on the Wi-Fi screen.
 */
package com.soldanix.ltech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.soldanix.bean.Device;
import com.soldanix.dataCenter.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import controller.LightController;

/** The settings, Wi-Fi and contact screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ControllerCase {

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees the next activity
	 * started after the one before.
	 */
	private static String opened(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void driverChangeIsStoredOpensItsScreenAndIsTakenUpAtNextStart() throws Exception {
		Activity rgb = start("RGB");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Under the RGB driver the RGB box starts checked.
		assertTrue(((CheckBox) settings.findViewById(R.id.settings_rgbCheck)).isChecked());
		settings.findViewById(R.id.settings_wifi).performClick();
		assertEquals(WifiActivity.class.getName(), opened(settings));
		settings.findViewById(R.id.settings_contact).performClick();
		assertEquals(ContactActivity.class.getName(), opened(settings));

		// Choosing CT opens the double tab screen, and after 10 ms both settings and the earlier
		// RGB screen are finishing.
		settings.findViewById(R.id.settings_ct).performClick();
		assertEquals(DoubleTabActivity.class.getName(), opened(settings));
		idle(10);
		assertTrue(rgb.isFinishing());
		assertTrue(settings.isFinishing());

		// After reset, with nothing listening, the Manager still reports CT, so the choice
		// outlived the cleared singletons, and the launch opens the double screen.
		AppState.reset();
		AppState.pointAt(app, AppState.closedPort());
		assertEquals(Device.CT, Manager.instance(app).getCurrentDevice());
		assertEquals(DoubleTabActivity.class, AppState.launch(app).getClass());

		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.settings_ctCheck)).isChecked());
		again.findViewById(R.id.settings_back).performClick();
		assertTrue(again.isFinishing());
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
		contact.findViewById(R.id.contact_back).performClick();
		assertTrue(contact.isFinishing());
	}

	@Test
	public void addressTypedOnWifiScreenIsWhereTheAppConnects() throws Exception {
		controller = new LightController(0, "DIM");
		ActivityController<WifiActivity> screen = Robolectric.buildActivity(WifiActivity.class).setup();
		WifiActivity wifi = screen.get();
		((EditText) wifi.findViewById(R.id.wifi_deviceIp)).setText(" 127.0.0.1 ");
		((EditText) wifi.findViewById(R.id.wifi_port)).setText(String.valueOf(controller.getPort()));
		wifi.findViewById(R.id.wifi_back).performClick();
		screen.pause();
		assertTrue(wifi.isFinishing());

		assertEquals("127.0.0.1", Manager.instance(app).getIp(app));
		// The launch then reaches the DIM controller on the typed port: the double screen opens
		// and at least one type 8 frame arrives.
		assertEquals(DoubleTabActivity.class, AppState.launch(app).getClass());
		assertTrue(controller.getReceived().stream().anyMatch(f -> f[4] == 8));
	}

	@Test
	public void wifiScreenShowsNetworkOrNoAndReselectOpensWirelessSettings() throws Exception {
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo home = ShadowWifiInfo.newInstance();
		// The network name is set as home and shown in quotes.
		shadowOf(home).setSSID("home");
		shadowOf(wifiManager).setConnectionInfo(home);
		WifiActivity on = Robolectric.buildActivity(WifiActivity.class).setup().get();
		assertEquals("\"home\"", ((TextView) on.findViewById(R.id.wifi_connectedName)).getText().toString());

		// With Wi-Fi off, the two names show the no and nodevice strings, and reselect starts the
		// system wireless settings.
		wifiManager.setWifiEnabled(false);
		WifiActivity wifi = Robolectric.buildActivity(WifiActivity.class).setup().get();
		assertEquals(app.getString(R.string.no),
				((TextView) wifi.findViewById(R.id.wifi_connectedName)).getText().toString());
		assertEquals(app.getString(R.string.nodevice),
				((TextView) wifi.findViewById(R.id.wifi_reselectedName)).getText().toString());
		wifi.findViewById(R.id.wifi_reselect).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(wifi).getNextStartedActivity().getAction());
	}
}
