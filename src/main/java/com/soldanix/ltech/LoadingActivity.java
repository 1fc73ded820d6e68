/*
 * Start-up screen that starts the heartbeat and connects to the stored address and port on a
 * worker thread, then asks ModeDecider for the light's current mode. Whichever comes first, the
 * decided mode or a 3100 ms timeout, opens the RGB tab screen for an RGB device and the double tab
 * screen otherwise. isDone lets only the first of the two do so. The chosen action is broadcast
 * 500 ms later, falling back to the RGB ring action when no mode arrived in time.
 */
package com.soldanix.ltech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soldanix.bean.Device;
import com.soldanix.dataCenter.Cache;
import com.soldanix.dataCenter.HeartBeatSender;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.Constant;
import com.soldanix.view.RingPlate;

public class LoadingActivity extends Activity{
	
	private Manager manager;
	private ModeDecider modeDecider;
	
	private String action, address;
	private int port;
	/**
	 * Both the timeout and the decision post to the same main-thread handler, so this check and
	 * set run on one thread.
	 */
	private boolean isDone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		
		modeDecider = new ModeDecider(this);
		modeDecider.setOnModeDecideListener(decideListener);
		
		manager = Manager.instance(getApplication());
		HeartBeatSender.instance(manager).start();
		address = manager.getIp(this);
		port = Integer.valueOf(manager.getPort(this));
		
		manager.setSend(true);
		manager.setWaiting(true);
		
		// Connecting runs off the main thread; the timeout below opens the next screen even if
		// connecting or the mode reply never finishes.
		new Thread(runnable).start();
		handler.sendEmptyMessageDelayed(0, 3100);
		
		manager.addOnCmdBackListener(137, Cache.instance(getApplication()));
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isDone){
				isDone = true;
				// After the wait no late mode reply may change what the opened screen shows.
				manager.removeOnCmdResultListener(modeDecider);
				Intent i ;
				Device device = manager.getCurrentDevice();
				
				if(device == Device.RGB){
					i = new Intent(LoadingActivity.this, RGBTabActivity.class);
				}else{
					i = new Intent(LoadingActivity.this, DoubleTabActivity.class);
				}

				// 第一次初始化双路灯泡的偏移量
				if(manager.getCurrentDevice() == Device.CT || manager.getCurrentDevice() == Device.DIM){
					RingPlate.setTouchRadius(manager.getRadius(LoadingActivity.this));
				}
				startActivity(i);
				// The broadcast goes out 500 ms later, after this activity has already finished.
				sendBroadcastHandler.sendEmptyMessageDelayed(0, 500);
				finish();
			}
		};
	};
	
	
	
	private Handler sendBroadcastHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Still empty when the timeout fired before any mode was decided.
			if(TextUtils.isEmpty(action)){
				action = Constant.ACTION_RGB_RING;
			}
			sendBroadcast(new Intent(action));
		};
	};
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 连接服务器
			manager.connect(address, port);
			// 开始查询灯泡模式，并开始决策器
			modeDecider.start();
		}
	};
	
	private ModeDecider.OnModeDecideListener decideListener = new ModeDecider.OnModeDecideListener() {
		@Override
		public void modeDecided(String action) {
			// Storing the action and posting to the handler moves the screen switch onto the main
			// thread, whichever thread delivers the reply.
			LoadingActivity.this.action = action;
			handler.sendEmptyMessage(0);
		}
	};
}
