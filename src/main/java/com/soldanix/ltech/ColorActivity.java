/*
 * Android screen for picking a light's color, color temperature or dimming level on a ring plate
 * and a brightness bar, sending each change through the shared Manager. onCreate wires the views
 * and listeners, then checkWifi posts a message whose handler reads the current device and any
 * stored ring light from the manager, builds a default light if none is stored, and lays out the
 * plate for RGB, CT or DIM. The plate and bar listeners update the light field and its text views,
 * then either switch the checkbox on, whose listener sends the light, or send it directly. onPause
 * hands the light back to the manager, and onResume reloads it for RGB when the manager reports
 * isFromEdit.
 */
package com.soldanix.ltech;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.Device;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.view.CircleColorView;
import com.soldanix.view.ColorPlate;
import com.soldanix.view.RingPlate;

public class ColorActivity extends Activity implements View.OnClickListener{

	/**
	 * Dialog id for showDialog; it shares the value 0 with the handler message code, but dialog
	 * ids and message codes are separate channels, so they do not collide.
	 */
	private static final int DIALOG_WIFI_TIPS = 0;
	private static final int HANDLER_INIT_PLATE = 0;
	private RingPlate colorPlate;
	private CircleColorView preview;
	/**
	 * The light being edited; the handler and onResume replace the instance, and every listener
	 * reads this field at call time.
	 */
	private Light light;
	private SeekBar brightBar;
	
	private TextView rgbRView,rgbGView,rgbBView;
	private TextView wwWView,wwWWView;
	private TextView wWView;
	private TextView brightView;
	
	private View wwLayout,rgbLayout,wLayout;
	private CheckBox switchBox;
	/**
	 * Stays null until PlateHandler runs, so before then no RGB, CT or DIM branch in the listeners
	 * matches.
	 */
	private Device device;
	
	private Manager manager;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_color);
		colorPlate = (RingPlate) findViewById(R.id.color_plate);
		preview = (CircleColorView) findViewById(R.id.colorPlate_preview);
		preview.setForeground(R.drawable.current);
		
		
		rgbLayout = findViewById(R.id.colorPlate_rgbText);
		rgbRView = (TextView) rgbLayout.findViewById(R.id.colorPlate_rgb_r);
		rgbGView = (TextView) rgbLayout.findViewById(R.id.colorPlate_rgb_g);
		rgbBView = (TextView) rgbLayout.findViewById(R.id.colorPlate_rgb_b);
		
		wwLayout = findViewById(R.id.colorPlate_wwText);
		wwWView = (TextView) wwLayout.findViewById(R.id.colorPlate_ww_w);
		wwWWView = (TextView) wwLayout.findViewById(R.id.colorPlate_ww_ww);
		
		wLayout = findViewById(R.id.colorPlate_wText);
		wWView = (TextView) wLayout.findViewById(R.id.colorPlate_w_w);
		
		
		brightView = (TextView) findViewById(R.id.colorPlate_barText);
		
		brightBar = (SeekBar) findViewById(R.id.colorPlate_bar);
		brightBar.setOnTouchListener(brightBarTouchListener);
		
		switchBox = (CheckBox) findViewById(R.id.color_switch);
	
		findViewById(R.id.colorPlate_reset).setOnClickListener(this);
		findViewById(R.id.color_save).setOnClickListener(this);
		findViewById(R.id.color_switch).setOnClickListener(this);
		
		manager = Manager.instance(this.getApplication());
		// White light so that listeners firing before the handler runs have an object to update;
		// the handler replaces it.
		light = new Light().initRGBLight(Color.WHITE);
	
		switchBox.setOnCheckedChangeListener(switchBoxChangeListener);
		this.colorPlate.setOnColorChangedListener(colorChangedListener);
		this.brightBar.setOnSeekBarChangeListener(seekBarChangeListener);
		
		checkWifi();	
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Radius is stored only for CT and DIM, the two plates that report angles.
		this.manager.setTempLight(light);
		if(manager.getCurrentDevice()==Device.CT ||manager.getCurrentDevice()==Device.DIM)
			manager.saveRadius(this,colorPlate.getTouchRadius());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The device field is null until the handler has run, so a resume before that skips the
		// restore.
		if(manager.isFromEdit() && device == Device.RGB){
			light = manager.getTempLight();
			reshowLight(light);
			this.colorPlate.setColor(light.getColor());
		}
		// setChecked fires switchBoxChangeListener only when the state changes, which then sends
		// the light with the new on/off state.
		switchBox.setChecked(manager.isOpen());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 恢复灯的字面描述
	 */
	private void reshowLight(Light light){
		int color = light.getColor();
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		// The preview takes brightness together with the three channels split from the stored
		// color.
		preview.setColor(light.getBright(),r,g,b);
		brightBar.setProgress(light.getBright());
		
		rgbRView.setText(String.valueOf(r));
		rgbGView.setText(String.valueOf(g));
		rgbBView.setText(String.valueOf(b));
	}
	

	private void checkWifi() {
		/* 检查网络设置是否已经开启 */
		if (!manager.isWifiOK(this))
			showDialog(DIALOG_WIFI_TIPS);
		// A default-constructed Handler binds to the main looper, so the plate setup runs after
		// onCreate returns instead of inside it.
		new PlateHandler().sendEmptyMessage(HANDLER_INIT_PLATE);
	}
	//初始化盘
	private void initColorPlate(RingPlate colorView,Device device){
		// With no device chosen, RGB is used here and stored in the manager as the current device.
		if(device == null){
			device = this.device = Device.RGB;
			manager.setCurrentDriver(device);
		}
			
		switch (device) {
		case RGB:
			colorView.setPlate(R.drawable.color_big);
			rgbLayout.setVisibility(View.VISIBLE);
			wwLayout.setVisibility(View.GONE);
			wLayout.setVisibility(View.GONE);
			colorView.setColor(light.getColor());
			reshowLight(light);
			break;
		case CT:
			colorView.setPlate(R.drawable.color_big2);
			colorView.setOnAngleChangedListener(angleChangedListener);
			rgbLayout.setVisibility(View.GONE);
			wwLayout.setVisibility(View.VISIBLE);
			wLayout.setVisibility(View.GONE);
			colorView.setCTWW(light.getCtWW());
			// A ctW of 0 is shown as W 255 and WW 0, matching the mapping angleChangedListener
			// uses for w == 0.
			if(light.getCtW()==0){
				wwWView.setText(String.valueOf(255));
				wwWWView.setText(String.valueOf(0));
			}else{
				wwWView.setText(String.valueOf(light.getCtW()));
				wwWWView.setText(String.valueOf(light.getCtWW()));
			}
			/**设置进度条亮度值**/
			brightBar.setProgress(light.getBright());
			break;
		case DIM:
			colorView.setPlate(R.drawable.color_big3);
			colorView.setOnAngleChangedListener(angleChangedListener);
			colorView.setThumbColor(Color.BLUE);
			rgbLayout.setVisibility(View.GONE);
			wwLayout.setVisibility(View.GONE);
			wLayout.setVisibility(View.VISIBLE);
			colorView.setDIMW(light.getDimW());
			wWView.setText(String.valueOf(light.getDimW()));
			brightBar.setProgress(light.getBright());
			break;
		// Unlike the RGB case this does not call reshowLight, so the preview and RGB texts keep
		// their old values.
		default:
			//系统默认情况显示全彩驱动颜色盘
			colorView.setPlate(R.drawable.color_big);
			rgbLayout.setVisibility(View.VISIBLE);
			wwLayout.setVisibility(View.GONE);
			wLayout.setVisibility(View.GONE);
			colorView.setColor(light.getColor());
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.colorPlate_reset:
			// setProgress(255) triggers onProgressChanged, which stores and sends the reset
			// brightness.
			this.colorPlate.moveToCenter();
			this.brightBar.setProgress(255);
			break;
		case R.id.color_save:
			save();
			break;
		default:
		break;
		}
	}
	
	private void save(){	
		manager.goSaveLight(this,light);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_WIFI_TIPS:
			dialog = new AlertDialog.Builder(this).setMessage(R.string.wifi_tips)
					.setPositiveButton(R.string.ok, dialogOKClickListener)
					.setNegativeButton(R.string.cancel,null)
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	private class PlateHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The ring light is read once and cleared in the manager, so a later message starts
			// from defaults unless a new one is stored.
			device = manager.getCurrentDevice();
			light = manager.getRingLight();
			manager.setRingLight(null);
			if(light==null){
				// Defaults: white for RGB or no device, initCTLight(0,255) for CT,
				// initDimLight(255) for any other device, all at brightness 255.
				if(device == Device.RGB || device == null)
					light = new Light().initRGBLight(Color.WHITE);
				else if(device == Device.CT)
					light = new Light().initCTLight(0,255);
				else
					light = new Light().initDimLight(255);
				light.setBright(255);
				
			}
			initColorPlate(colorPlate, device);
			int bright = light.getBright();
			// Brightness below Constant.BRIGHT_MIN is raised to that minimum before it reaches the
			// bar.
			if(bright<Constant.BRIGHT_MIN)
				brightBar.setProgress(Constant.BRIGHT_MIN);
			else
				brightBar.setProgress(bright);
		}
	
	}
	
	/**颜色盘改变监听器**/
	private ColorPlate.OnColorChangedListener colorChangedListener = 
			new ColorPlate.OnColorChangedListener() {	
				@Override
				public void colorChanged(View view, int color) {
					int r = Color.red(color);
					int g = Color.green(color);
					int b = Color.blue(color);
					preview.setColor(light.getBright(),r,g,b);
					// The RGB texts change only for RGB, but the color is stored on the light for
					// every device.
					if(device==Device.RGB){
						rgbRView.setText(String.valueOf(r));
						rgbGView.setText(String.valueOf(g));
						rgbBView.setText(String.valueOf(b));
					}						
					light.setColor(color);
					// If the switch is off, setChecked(true) changes its state and its listener
					// sends the light once with on = true; otherwise the light is sent here, so
					// each change is sent by exactly one path.
					if(!switchBox.isChecked())
						switchBox.setChecked(true);
					else
						manager.sendLight(light,true,true);
				}
			};
	private RingPlate.OnAngleChangedListener angleChangedListener = 
			new RingPlate.OnAngleChangedListener() {
				
				@Override
				public void angleChanged(View view, double angle) {
					// fraction of a full turn
					double value = angle / (2 * Math.PI);
					if(device == Device.CT){
						int w = (int) (value * 255.0);
						// An angle of 0 gives w = 0, which is shown and stored as W 255 and WW 0
						// rather than 0 and 255.
						if(w==0){
							wwWView.setText(String.valueOf(255));
							wwWWView.setText(String.valueOf(0));
							light.setCtW(255);
							light.setCtWW(0);
						}else{
							wwWView.setText(String.valueOf(w));
							wwWWView.setText(String.valueOf(255-w));
							light.setCtW(w);
							light.setCtWW(255-w);
						}
					}else if(device == Device.DIM){
						// The DIM scale runs the other way: angle π/2 gives (2π − π/2) / 2π =
						// 0.75, so dimW = 191.
						int dimW = (int) ((2 * Math.PI-angle)/(2 * Math.PI)*255.0);
						light.setDimW(dimW);
						// If the value differs, setProgress runs onProgressChanged, which also
						// writes the W text and brightness.
						brightBar.setProgress(dimW);
					}
					if(!switchBox.isChecked())
						switchBox.setChecked(true);
					else
						manager.sendLight(light,true,true);
				}
			};
	/**滑动条大小改变监听器**/		
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = 
			new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Progress below Constant.BRIGHT_MIN is raised to it, so the light, the
					// preview alpha and the label never go under that minimum.
					progress = Math.max(progress, Constant.BRIGHT_MIN);
					brightView.setText(String.valueOf(BrightUtil.convert100(progress)));
					light.setBright(progress);
					preview.setAlpha(progress);
					// For DIM the brightness level is also the W value of the light.
					if(device == Device.DIM){
						wWView.setText(String.valueOf(progress));
						light.setDimW(progress);
					}
					if(!switchBox.isChecked())
						switchBox.setChecked(true);
					else
						manager.sendLight(light,true,true);
				}
			};
			
	private View.OnTouchListener brightBarTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touching the bar in DIM hides the plate thumb; returning false lets the SeekBar
			// handle the touch as usual.
			if(device == Device.DIM){
				colorPlate.dismissThumb();				
			}
			return false;
		}
	};		
	/**开关监听器**/
	private CompoundButton.OnCheckedChangeListener switchBoxChangeListener = 
			new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Sends the light with the new on/off state, then records that state in the
					// manager for onResume.
					manager.sendLight(light,isChecked,true);
					manager.setOpen(isChecked);
				}
				
			};
			
	private DialogInterface.OnClickListener dialogOKClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Opens the system wireless settings so the user can enable Wi-Fi.
			ColorActivity.this.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	};	
}
