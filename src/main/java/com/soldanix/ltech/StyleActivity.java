/*
 * Lets the user set a light's mode, speed and brightness from three scrolling wheels and sends
 * each setting to the light through the shared Manager, which also holds the light between visits.
 * Each wheel change writes straight into the light, records the newest value and posts a delayed
 * message, so a send happens only after the wheels stop moving. The main switch and the play box
 * both send the light with the current on and play states. On the first resume the wheels scroll
 * back to the stored light's values, and the DIY and save buttons pass the light to DIYActivity or
 * to the Manager's save step.
 */
package com.soldanix.ltech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.soldanix.bean.Light;
import com.soldanix.bean.Style;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.Constant;
import com.mobclick.android.MobclickAgent;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class StyleActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Manager manager;
	private Button diy;
	private List<Style> modes;
	private List<Style> speeds;
	private List<Style> brts;
	private WheelView modeWheel, speedWheel, brtWheel;
	private CheckBox switchBox,play;
	private Light light;

	private boolean isCreate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_style);
		
		MobclickAgent.onError(this);
		manager = Manager.instance(getApplication());
		modes = manager.getModes();
		modeWheel = (WheelView) findViewById(R.id.style_mode);
		modeWheel.setViewAdapter(new StyleWheelAdapter(modes));
		modeWheel.addChangingListener(wheelChangedListener);
		speeds = manager.getSpeeds();
		speedWheel = (WheelView) findViewById(R.id.style_speed);
		speedWheel.setViewAdapter(new StyleWheelAdapter(speeds));
		speedWheel.addChangingListener(wheelChangedListener);
		brts = manager.getBrts();
		brtWheel = (WheelView) findViewById(R.id.style_brt);
		brtWheel.setViewAdapter(new StyleWheelAdapter(brts));
		brtWheel.addChangingListener(wheelChangedListener);
		switchBox = (CheckBox) findViewById(R.id.style_switch);
		switchBox.setOnCheckedChangeListener(this);
		play=(CheckBox) findViewById(R.id.style_play);
		play.setOnCheckedChangeListener(playChangeListener);
		diy = (Button) findViewById(R.id.style_diy);
		diy.setOnClickListener(this);
		findViewById(R.id.style_save).setOnClickListener(this);

		light = manager.getStyleLight();
		// With no stored light, a default is built with brightness 32 and white color and given to
		// the Manager, so later visits reuse it.
		if (light == null) {
			light = new Light().initDynamicLight(0, 0, 0, 0);
			light.setBright(32);
			light.setColor(Color.rgb(255, 255, 255));
			manager.setStyleLight(light);
		}
		
		// Sets the DIY button for item 0, where every wheel starts, until the mode wheel reports a
		// change.
		checkMode(0);
		isCreate = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (isCreate) {
			// Runs only once per creation because isCreate is cleared here, so later resumes keep
			// the wheels where the user left them.
			wheelHandler.sendEmptyMessageDelayed(0, 300);
			isCreate=false;
		}
		switchBox.setChecked(manager.isOpen());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private Handler wheelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			modeWheel.setVisibleItems(3);
			// The wheels start at item 0, so scrolling by the stored index brings each wheel back
			// to the stored value.
			modeWheel.scroll(light.getMode(), 10);
			speedWheel.scroll(light.getSpeed(), 10);
			brtWheel.scroll(light.getBrt(), 10);
			// A brightness index of 0 maps to brightness 32, the same rule the brightness wheel
			// uses.
			if (light.getBrt()==0) {
				light.setBright(32);
			}
			// Checking play fires playChangeListener, which sends the restored light with play on.
			play.setChecked(true);
		}
	};

	private void checkMode(int modeIndex) {
		// Only modes at or above MODE_DIY_MIN make the DIY button clickable; lower modes show the
		// other background and block clicks.
		if (modeIndex >= Constant.MODE_DIY_MIN) {
			diy.setBackgroundResource(R.drawable.diy);
			diy.setClickable(true);
		} else {
			diy.setBackgroundResource(R.drawable.button22_on);
			diy.setClickable(false);
		}
	}

	private class StyleWheelAdapter extends AbstractWheelTextAdapter {
		private List<? extends Style> styles;

		public StyleWheelAdapter(List<? extends Style> styles) {
			super(StyleActivity.this, R.layout.textview, NO_RESOURCE);
			setItemTextResource(R.id.textview);
			this.styles = styles;
		}

		protected StyleWheelAdapter(Context context) {
			super(context, R.layout.textview, NO_RESOURCE);
			setItemTextResource(R.id.textview);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return styles.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Each wheel row shows the name of the Style at that index, in the Manager's list
			// order.
			return styles.get(index).getName();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.style_diy) {
			// The current light goes to the Manager before DIYActivity starts.
			manager.setDIYLight(light);
			Intent i = new Intent(this, DIYActivity.class);
			startActivity(i);
		}else if (v.getId()==R.id.style_save) {
			manager.goSaveLight(this, light);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Sends the light with the new on state and the current play state, then stores the on
		// state so onResume can restore the switch.
		manager.sendLight(light,isChecked,play.isChecked());
		manager.setOpen(isChecked);
	}
	
	/**
	 * Tags put in msg.arg1 to say which wheel a delayed message belongs to.
	 */
	private final int mode=0;
	private final int speed=1;
	private final int brt=2;
	/**
	 * The o fields hold the value each wheel had when its delayed message ran, and the c fields
	 * hold each wheel's latest value.
	 */
	private int oMode,oSpeed,oBrt;
	private int cMode,cSpeed,cBrt;
	// Sends the light only once the wheel has settled on the same values for the delay period
	private Handler playHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case mode:
				oMode=msg.arg2;
				break;
			case speed:
				oSpeed=msg.arg2;
				break;
			case brt:
				oBrt=msg.arg2;
				break;
			}
			// A match means no wheel moved after its message was posted; for example, mode going
			// to 2 and then 3 within 500 ms leaves oMode 2 against cMode 3 and skips the send, and
			// the second message sets oMode 3 and sends.
			if (oMode==cMode&&oSpeed==cSpeed&&oBrt==cBrt) {
				// If play is unchecked, checking it fires playChangeListener, which does the send,
				// so only one send happens.
				if (!play.isChecked()) {
					play.setChecked(true);
				}else {
					manager.sendLight(light,switchBox.isChecked(),true);
				}
			}
		}
	};
	
	private CompoundButton.OnCheckedChangeListener playChangeListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			manager.sendLight(light,switchBox.isChecked(),isChecked);
		}
	};
	
	private OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			Message msg=playHandler.obtainMessage();
			if (wheel.getId() == R.id.style_mode) {
				checkMode(newValue);
				light.setMode(newValue);
				msg.arg1=mode;
				cMode=newValue;
			}else if (wheel.getId() == R.id.style_speed) {
				light.setSpeed(newValue);
				msg.arg1=speed;
				cSpeed=newValue;
			}else if (wheel.getId() == R.id.style_brt) {
				light.setBrt(newValue);
				msg.arg1=brt;
				cBrt=newValue;
				if (newValue<7) {
					// Brightness indexes 0 to 6 map to 32 times (index + 1), so index 0 gives 32
					// and index 6 gives 224; index 7 and above gives 255.
					light.setBright(32*(1+newValue));
				}else {
					light.setBright(255);
				}
			}
			msg.arg2=newValue;
			// Carries the value at the moment of the change, which the handler compares against
			// the latest value 500 ms later.
			playHandler.sendMessageDelayed(msg, 500);
		}
	};
}
