/*
 * Hosts two tabs, a colour screen and a scene screen, switched by a radio group, plus a button
 * that opens settings. Its lifetime brackets the shared Manager: onCreate calls Manager.onCreate
 * and onDestroy calls Manager.onDestroy. A broadcast receiver switches tabs or closes the screen
 * on save, close, ring and scene actions, then clears the manager's waiting flag. At start it
 * queries nine scenes, and it holds a full wake lock while resumed.
 */
package com.soldanix.ltech;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.soldanix.bean.Device;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.Constant;

public class DoubleTabActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Broadcast that brings the scene tab forward; registered in onCreate with the other actions.
	 */
	public static final String ACTION_SAVE = "com.soldanix.DoubleTabActivity.actionSave";
	private RadioButton radio1, radio2;
	/**
	 * Tags tie each tab to its radio button in checkedChangeListener.
	 */
	private final String tag1 = "1", tag2 = "2";
	private PowerManager.WakeLock wakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the manager's onDestroy call in onDestroy.
		setContentView(R.layout.activity_double_tab);
		// 初始化
		Manager.instance(getApplication()).onCreate();
		// 屏幕唤醒
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
				.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Ltech WakeLock");
		// 常用
		TabHost tabHost = getTabHost();

		// Indicators are empty because the radio group serves as the visible tab bar.
		Intent intent1 = new Intent(this, ColorActivity.class);
		TabHost.TabSpec spec1 = tabHost.newTabSpec(tag1);
		spec1.setIndicator("");
		spec1.setContent(intent1);
		tabHost.addTab(spec1);

		Intent intent2 = new Intent(this, SceneActivity.class);
		TabHost.TabSpec spec2 = tabHost.newTabSpec(tag2);
		spec2.setIndicator("");
		spec2.setContent(intent2);
		tabHost.addTab(spec2);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.doubleTabs_radioGroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		radio1 = (RadioButton) findViewById(R.id.doubleTabs_radio_1);
		radio2 = (RadioButton) findViewById(R.id.doubleTabs_radio_2);
		// 设置
		findViewById(R.id.doubleTabs_settings).setOnClickListener(this);
		// 注册监听
		IntentFilter filter = new IntentFilter(ACTION_SAVE);
		filter.addAction(Constant.ACTION_CLOSE);
		filter.addAction(Constant.ACTION_CT_RING);
		filter.addAction(Constant.ACTION_CT_SCENE);
		filter.addAction(Constant.ACTION_DIM_RING);
		filter.addAction(Constant.ACTION_DIM_SCENE);
		registerReceiver(receiver, filter);
		// Requests scenes 0 to 8 once when the screen is created.
		for (int i = 0; i < 9; i++)
			Manager.instance(getApplication()).queryScene(i);
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Chosen on each resume, since the current device can change while the screen is in the
		// background.
		ImageView img = (ImageView) findViewById(R.id.doubleTab_img);
		Device device = Manager.instance(getApplication()).getCurrentDevice();
		if (device == Device.CT) {
			img.setBackgroundResource(R.drawable.button12_off);
		} else {
			img.setBackgroundResource(R.drawable.button15_off);
		}
		wakeLock.acquire();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances registerReceiver in onCreate.
		unregisterReceiver(receiver);
		Manager.instance(getApplication()).onDestroy();
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.doubleTabs_radio_1:
				getTabHost().setCurrentTabByTag(tag1);
				break;
			case R.id.doubleTabs_radio_2:
				getTabHost().setCurrentTabByTag(tag2);
				break;
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// performClick checks the radio button, which fires checkedChangeListener and switches
			// tab; save and scene actions show tab 2, ring actions tab 1.
			if (ACTION_SAVE.equals(intent.getAction())) {
				radio2.performClick();
			} else if (Constant.ACTION_CLOSE.equals(intent.getAction())) {
				finish();
			} else if (Constant.ACTION_CT_RING.equals(intent.getAction())
					|| Constant.ACTION_DIM_RING.equals(intent.getAction())) {
				radio1.performClick();
			} else if (Constant.ACTION_CT_SCENE.equals(intent.getAction())
					|| Constant.ACTION_DIM_SCENE.equals(intent.getAction())) {
				radio2.performClick();
			}
			// Runs for every action received, including close.
			Manager.instance(getApplicationContext()).setWaiting(false);
		}
	};

	@Override
	public void onClick(View v) {
		// Only the settings view uses this listener, so any click opens settings.
		startActivity(new Intent(this, SettingsActivity.class));
	}

}
