/*
 * Hosts four child screens (colour ring, editor, scene, style) in one tab host and drives tab
 * switching from a radio group rather than from the tab indicators. Broadcasts can also switch
 * tabs or close the screen; they reach the same listener by simulating radio clicks. A wake lock
 * keeps the screen on while the activity is in the foreground. The shared Manager is started and
 * stopped together with this activity.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.soldanix.dataCenter.Manager;
import com.soldanix.util.Constant;

/**
 * RGB界面
 */
public class RGBTabActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Sent to make this screen jump to the scene tab, the same effect as the scene broadcast.
	 */
	public static final String ACTION_SAVE = "com.soldanix.RGBTabActivity.actionSave";
	/** 电源锁 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * Only these three buttons are clicked from code, so the second button needs no field.
	 */
	private RadioButton radio1, radio3, radio4;

	/**
	 * Each tag links a radio button to its tab spec, so the tag passed to addTab must match the
	 * one used in setCurrentTabByTag.
	 */
	private final String tag1 = "1";
	private final String tag2 = "2";
	private final String tag3 = "3";
	private final String tag4 = "4";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rgbtab);

		// 获取电源锁
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created once here; it is acquired in onResume and released in onPause, so the lock is
		// held only while the screen is in the foreground.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Ltech WakeLock");

		// 启动管理者
		Manager.instance(getApplication()).onCreate();

		TabHost host = this.getTabHost();

		Intent colorIntent = new Intent(this, ColorActivity.class);
		TabHost.TabSpec colorSpec = host.newTabSpec(tag1);
		// The indicator is left empty because the radio group serves as the visible tab bar.
		colorSpec.setIndicator("");
		colorSpec.setContent(colorIntent);
		host.addTab(colorSpec);

		Intent editorIntent = new Intent(this, EditorActivity.class);
		TabHost.TabSpec editorSpec = host.newTabSpec(tag2);
		editorSpec.setIndicator("");
		editorSpec.setContent(editorIntent);
		host.addTab(editorSpec);

		Intent sceneIntent = new Intent(this, SceneActivity.class);
		TabHost.TabSpec sceneSpec = host.newTabSpec(tag3);
		sceneSpec.setIndicator("");
		sceneSpec.setContent(sceneIntent);
		host.addTab(sceneSpec);

		Intent styleIntent = new Intent(this, StyleActivity.class);
		TabHost.TabSpec styleSpec = host.newTabSpec(tag4);
		styleSpec.setIndicator("");
		styleSpec.setContent(styleIntent);
		host.addTab(styleSpec);

		RadioGroup btnGroup = (RadioGroup) findViewById(R.id.mainTabs_radioGroup);
		btnGroup.setOnCheckedChangeListener(checkedChangeListener);
		radio1 = (RadioButton) findViewById(R.id.mainTabs_radio_1);
		radio3 = (RadioButton) findViewById(R.id.mainTabs_radio_3);
		radio4 = (RadioButton) findViewById(R.id.mainTabs_radio_4);
		findViewById(R.id.mainTabs_settings).setOnClickListener(this);

		IntentFilter filter = new IntentFilter(ACTION_SAVE);
		filter.addAction(Constant.ACTION_CLOSE);
		filter.addAction(Constant.ACTION_RGB_RING);
		filter.addAction(Constant.ACTION_RGB_SCENE);
		filter.addAction(Constant.ACTION_RGB_STYLE);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		this.registerReceiver(receiver, filter);

		// 刷新情景数据
		for (int index = 0; index < 9; index++) {
			// Requests scene data for indices 0 through 8, nine scenes in all.
			Manager.instance(getApplication()).queryScene(index);
		}

		// 如果选中了任意情景，就显示场景标签。
		if (Manager.instance(getApplication()).getSceneIndex() >= 1) {
			// performClick checks the button, which fires checkedChangeListener and so selects tag
			// 3. This happens only when the stored scene index is 1 or more.
			radio3.performClick();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 释放电源锁
		wakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取电源锁
		wakeLock.acquire();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		this.unregisterReceiver(receiver);

		// Matches the Manager.onCreate call made in onCreate.
		Manager.instance(getApplication()).onDestroy();
	}

	@Override
	public void onClick(View view) {
		// 打开设置界面
		startActivity(new Intent(this, SettingsActivity.class));
	}

	/** 标签切换监听 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps each radio id to its tab tag. An id not listed here leaves the current tab
			// unchanged.
			switch (checkedId) {
			case R.id.mainTabs_radio_1:
				RGBTabActivity.this.getTabHost().setCurrentTabByTag(tag1);
				break;
			case R.id.mainTabs_radio_2:
				RGBTabActivity.this.getTabHost().setCurrentTabByTag(tag2);
				break;
			case R.id.mainTabs_radio_3:
				RGBTabActivity.this.getTabHost().setCurrentTabByTag(tag3);
				break;
			case R.id.mainTabs_radio_4:
				RGBTabActivity.this.getTabHost().setCurrentTabByTag(tag4);
				break;
			}
		}
	};

	/** 广播接收，判断接收到的动作，来进行相应的处理 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Each branch reuses the radio click path, so tab changes go through one listener. The
			// waiting flag below is cleared after every received action, including close.
			if (ACTION_SAVE.equals(intent.getAction())) {
				// 如果收到保存动作，就模拟点击“场景标签”
				radio3.performClick();
			} else if (Constant.ACTION_CLOSE.equals(intent.getAction())) {
				// 收到关闭界面动作，就关闭当前界面
				RGBTabActivity.this.finish();
			} else if (Constant.ACTION_RGB_RING.equals(intent.getAction())) {
				// 如果收到色环动作，就模拟点击“色环标签”
				radio1.performClick();
			} else if (Constant.ACTION_RGB_SCENE.equals(intent.getAction())) {
				// 如果收到情景动作，就模拟点击“情景标签”
				radio3.performClick();
			} else if (Constant.ACTION_RGB_STYLE.equals(intent.getAction())) {
				// 如果收到样式动作，就模拟点击“样式标签”
				radio4.performClick();
			}

			// 收到动作后取消等待界面
			Manager.instance(getApplicationContext()).setWaiting(false);
		}
	};
}
