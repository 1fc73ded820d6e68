/*
 * Settings screen that ticks the box for the current device type and switches Manager to the type
 * the user picks. When the pick differs from the type at creation, it opens the matching tab
 * screen, broadcasts ACTION_CLOSE and resets cached names. Every type pick then writes the ring
 * style to Manager's config and closes this screen. Wi-Fi and contact entries open their screens
 * and leave this one open.
 */
package com.soldanix.ltech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.soldanix.bean.Device;
import com.soldanix.dataCenter.Cache;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.Constant;

public class SettingsActivity extends Activity implements
		android.view.View.OnClickListener {

	/**
	 * Device type at creation, compared against each pick to decide whether screens must be
	 * replaced.
	 */
	private Device driver;
	private Manager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		manager = Manager.instance(this.getApplication());

		this.findViewById(R.id.settings_back).setOnClickListener(this);
		this.findViewById(R.id.settings_rgb).setOnClickListener(this);
		this.findViewById(R.id.settings_ct).setOnClickListener(this);
		this.findViewById(R.id.settings_dim).setOnClickListener(this);
		this.findViewById(R.id.settings_wifi).setOnClickListener(this);
		this.findViewById(R.id.settings_contact).setOnClickListener(this);

		driver = manager.getCurrentDevice();
		setDriver(driver);

	}


	/**
	 * Only ticks the box for the current type; no box is unticked here.
	 */
	private void setDriver(Device driver) {
		switch (driver) {
		case RGB:
			CheckBox rgbBox = (CheckBox) this
					.findViewById(R.id.settings_rgbCheck);
			rgbBox.setChecked(true);
			break;
		case CT:
			CheckBox ctBox = (CheckBox) this
					.findViewById(R.id.settings_ctCheck);
			ctBox.setChecked(true);
			break;
		case DIM:
			CheckBox dimBox = (CheckBox) this
					.findViewById(R.id.settings_dimCheck);
			dimBox.setChecked(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_back:
			back();
			break;
		case R.id.settings_rgb:
			goRGB();
			break;
		case R.id.settings_ct:
			goCT();
			break;
		case R.id.settings_dim:
			goDIM();
			break;
		case R.id.settings_wifi:
			goWifi();
			break;
		case R.id.settings_contact:
			goContact();
			break;
		}
	}

	private void back() {
		this.finish();
	}

	private void goRGB() {
		manager.setCurrentDriver(Device.RGB);

		// The new tab screen is started before ACTION_CLOSE is broadcast, and names are reset
		// because they belong to the previous type.
		if (driver != Device.RGB) {
			Intent i = new Intent(this, RGBTabActivity.class);
			this.startActivity(i);
			this.sendBroadcast(new Intent(Constant.ACTION_CLOSE));
			Cache.instance(getApplicationContext()).resetNames();
		}
		// The ring style is written even when the type is unchanged.
		manager.setConfig(this, Manager.RING_CONFIG, Manager.RING_STYLE, Manager.RING_RGB);
		this.finish();
	}

	private void goCT() {
		manager.setCurrentDriver(Device.CT);

		if (driver != Device.CT) {
			// CT and DIM both open DoubleTabActivity.
			Intent i = new Intent(this, DoubleTabActivity.class);
			this.startActivity(i);
			this.sendBroadcast(new Intent(Constant.ACTION_CLOSE));
			Cache.instance(getApplicationContext()).resetNames();
		}
		manager.setConfig(this, Manager.RING_CONFIG, Manager.RING_STYLE, Manager.RING_CT);
		this.finish();
	}

	private void goDIM() {
		manager.setCurrentDriver(Device.DIM);

		if (driver != Device.DIM) {
			Intent i = new Intent(this, DoubleTabActivity.class);
			this.startActivity(i);
			this.sendBroadcast(new Intent(Constant.ACTION_CLOSE));
			Cache.instance(getApplicationContext()).resetNames();
		}
		manager.setConfig(this, Manager.RING_CONFIG, Manager.RING_STYLE, Manager.RING_DIM);
		this.finish();
	}

	private void goWifi() {
		Intent i = new Intent(this, WifiActivity.class);
		this.startActivity(i);
	}

	private void goContact() {
		Intent i = new Intent(this, ContactActivity.class);
		this.startActivity(i);
	}

}
