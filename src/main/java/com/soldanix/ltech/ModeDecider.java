/*
 * Turns the reply to the current-mode query into app state and an action string. The constructor
 * registers for command 136, and start() sends the query. The first reply unregisters this object
 * and reads the device type from byte 3, the address from bytes 5–9 and a ten-byte mode block from
 * bytes 12–21. It fills Manager's driver, open, play, scene and light fields, then tells the
 * listener which scene, ring or style action the opened screen should take.
 */
package com.soldanix.ltech;

import android.content.Context;
import android.graphics.Color;

import com.soldanix.bean.Device;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Cmd;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.util.MathUtil;

public class ModeDecider implements OnCmdResultListener{
	
	private Manager manager;
	/**
	 * Replaced by the initRing methods; if none of them runs, it stays a blank Light.
	 */
	private Light light = new Light();
	private OnModeDecideListener decideListener;
	private String action;

	public interface OnModeDecideListener{
		void modeDecided(String action);
	}
	
	public void setOnModeDecideListener(OnModeDecideListener decideListener) {
		this.decideListener = decideListener;
	}
	
	public ModeDecider(Context context) {
		manager = Manager.instance(context);
		manager.addOnCmdBackListener(136, this);
	}
	
	public void start(){
		manager.queryCurrentMode();
	}

	@Override
	public void onCmdResult(byte[] bs) {
		
		// Removed first, so only the first reply is decoded. A reply must hold at least 22 bytes,
		// since index 21 is read.
		manager.removeOnCmdResultListener(this);
		
		// 灯泡类型
		int mRing = bs[3];
		// A value of 3 means RGB, 2 means CT, and any other value means DIM.
		if (mRing == 3) {
			manager.setCurrentDriver(Device.RGB);
		} else if (mRing == 2) {
			manager.setCurrentDriver(Device.CT);
		} else {
			manager.setCurrentDriver(Device.DIM);
		}
		
		// 灯泡地址
		byte[] address = new byte[5];
		// 地址是否可用
		boolean isAddressAvailable = false;
		// Any non-zero byte makes the address usable; when all five bytes are zero, Cmd's address
		// is left as it was.
		for (int i = 0; i < 5; i++) {
			address[i] = bs[i + 5];
			if(address[i] != 0){
				isAddressAvailable = true;
			}
		}
		if(isAddressAvailable){
			Cmd.setAddress(address);
			manager.setSend(true);
		}else{
			manager.setSend(false);
		}
		
		manager.setSend(true);
		
		// 动态模式
		byte[] modeBytes = new byte[10];
		for (int i = 0; i < 10; i++) {
			modeBytes[i] = bs[i + 12];
		}
		// 开关状态
		int mSwitch = modeBytes[4];
		boolean isOpen = false, isPlay = false;
		// Switch byte: 0 is playing but off, 1 is on and playing, 3 is on but not playing, and any
		// other value is off and not playing.
		if (mSwitch == 1 || mSwitch == 3) {
			isOpen = true;
		}
		if (mSwitch == 0 || mSwitch == 1) {
			isPlay = true;
		}
		manager.setOpen(isOpen);
		manager.setPlay(isPlay);
		
		int mScene = modeBytes[5];
		int mMode = MathUtil.getInt(modeBytes[0]);
		// 场景模式
		if (mScene != 0) {
			manager.setSceneIndex(mScene);
			decideSceneAction();
		
		}else{
			// 彩环模式
			if (mMode == 254) {
				initRing(modeBytes);
				
			} else {
				// 动态模式
				Light light = new Light().initDynamicLight(0, 0, 0, 0);
				// Speed is read as a plain signed byte, unlike strength; a byte of 5 gives speed
				// 4.
				int speed = modeBytes[7];
				int strength = MathUtil.getInt(modeBytes[6]);
				
				light.setMode(mMode);
				// Speed is stored one lower. The strength maps back to its step, as Cache reads it,
				// and is itself kept as the brightness, which Manager sends.
				light.setSpeed(speed - 1);
				light.setBrt(BrightUtil.toStep(strength));
				light.setBright(strength);
				
				manager.setStyleLight(light);
				
				// Activity跳转的Action值
				action = Constant.ACTION_RGB_STYLE;
			}
		}
		
		// With no listener set, the decoded state is still stored in Manager.
		if(decideListener != null){
			decideListener.modeDecided(action);
		}
	}
	
	
	
	/**
	 * 决策场景模式下，具体跳转的Activity
	 */
	private void decideSceneAction(){
		switch (manager.getCurrentDevice()) {
		case RGB:
			action = Constant.ACTION_RGB_SCENE;
			break;
		case CT:
			action = Constant.ACTION_CT_SCENE;
			break;
		case DIM:
			action = Constant.ACTION_DIM_SCENE;
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 决策目前所在的Activity
	 */
	private void initRing(byte[] modeBytes){
		switch (manager.getCurrentDevice()) {
		case RGB:
			initRingRGB(modeBytes);
			manager.setRingLight(light);
			action = Constant.ACTION_RGB_RING;
			break;
		case CT:
			initRingCT(modeBytes);
			manager.setRingLight(light);
			action = Constant.ACTION_CT_RING;
			break;
		case DIM:
			initRingDIM(modeBytes);
			manager.setRingLight(light);
			action = Constant.ACTION_DIM_RING;
			break;
		default:
			break;
		}
	}
	
	private void initRingCT(byte[] modeBytes) {
		int mBright = MathUtil.getInt(modeBytes[1]);
		int mWarmCold = MathUtil.getInt(modeBytes[2]);
		// The first value is 255 minus the byte, so a byte of 200 gives (55, 200).
		light = new Light().initCTLight(255 - mWarmCold, mWarmCold);
		light.setBright(mBright);

	}

	private void initRingDIM(byte[] modeBytes) {
		int mWhiteness = MathUtil.getInt(modeBytes[1]);
		// Only mode byte 1 is read, and no brightness is set.
		light = new Light().initDimLight(mWhiteness);

	}

	private void initRingRGB(byte[] modeBytes) {
		int mColorRed = MathUtil.getInt(modeBytes[1]);
		int mColorGreen = MathUtil.getInt(modeBytes[2]);
		int mColorBlue = MathUtil.getInt(modeBytes[3]);

		// Brightness comes from mode byte 6, the same byte a dynamic mode uses for strength.
		int mBright = MathUtil.getInt(modeBytes[6]);
		light = new Light().initRGBLight(Color.rgb(mColorRed, mColorGreen, mColorBlue));
		light.setBright(mBright);
	}
}
