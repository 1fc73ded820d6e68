/*
 * Edits one light's colour and brightness: three channel plates and a seek bar update a preview
 * and the shared Light, and each change is sent through Manager. If the on/off box is unchecked, a
 * change checks it instead, and the box's own callback does the send, so one change leads to one
 * send. onResume takes the light from Manager's temp slot and restores the controls behind a send
 * lock, and onPause hands the light back. Save passes the light to Manager, reset sets the plates
 * and the bar to 255, and a dialog sets the channels from typed numbers.
 */
package com.soldanix.ltech;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.view.CircleColorView;
import com.soldanix.view.ColorPlate;
import com.soldanix.view.RectColorPlate;

public class EditorActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener{
	
	private final static int DIALOG_EDIT = 0;
	
	private TextView brightValue;
	private SeekBar brightBar;
	private CheckBox switchBox;
	private CircleColorView preview;
	private RectColorPlate rPlate, gPlate, bPlate;
	private TextView rView, gView, bView;
	private View dialogView;
	private EditText rEdit, gEdit, bEdit;
	
	/**
	 * Last value reported by each plate. A plate callback learns only its own channel, so the full
	 * colour is rebuilt from all three each time.
	 */
	private int red, green, blue;
	private Manager manager;
	/**
	 * While true, control callbacks still update the preview and the light but send nothing to the
	 * device.
	 */
	private boolean isSendLocked = false;
	/**
	 * Read from Manager's temp slot in onResume and written back in onPause; it is null until
	 * onResume has run.
	 */
	private Light light;
	
	/**
	 * 初始化灯泡，此操作不能和发送指令冲突，加锁
	 */
	private Handler initLightHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The lock is set before the bar and plates are moved, because moving them fires the
			// same listeners a user drag does, and those would otherwise send each restored value
			// back to the device. With no light nothing moves, and nothing would release it.
			isSendLocked = light != null;
			if(light != null){
				brightBar.setProgress(light.getBright());
				int color = light.getColor();
				rPlate.setColorProgress(Color.red(color));
				gPlate.setColorProgress(Color.green(color));
				bPlate.setColorProgress(Color.blue(color));
				sendLockHandler.sendEmptyMessageDelayed(0, 500);
			}
		};
	};
	
	/**
	 * Posted 500 ms after a restore; clearing the lock here lets later user changes reach the
	 * device again.
	 */
	private Handler sendLockHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isSendLocked = false;
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		
		manager = Manager.instance(getApplication());
		
		brightValue = (TextView)findViewById(R.id.editor_barText);
		brightBar = (SeekBar)findViewById(R.id.editor_bar);
		brightBar.setOnSeekBarChangeListener(this);
		
		switchBox = (CheckBox)findViewById(R.id.editor_switch);
		switchBox.setOnCheckedChangeListener(this);
		
		preview = (CircleColorView)findViewById(R.id.editor_preview);
		preview.setForeground(R.drawable.current);
		findViewById(R.id.editor_reset).setOnClickListener(this);
		
		rPlate = (RectColorPlate)findViewById(R.id.editor_rPlate);
		rPlate.setPlateBackground(Color.RED);
		rPlate.setOnColorChangedListener(rChangedListener);
		gPlate = (RectColorPlate)findViewById(R.id.editor_gPlate);
		gPlate.setPlateBackground(Color.GREEN);
		gPlate.setOnColorChangedListener(gChangedListener);
		bPlate = (RectColorPlate)findViewById(R.id.editor_bPlate);
		bPlate.setPlateBackground(Color.BLUE);
		bPlate.setOnColorChangedListener(bChangedListener);
		
		rView = (TextView)findViewById(R.id.editor_rgb_r);
		gView = (TextView)findViewById(R.id.editor_rgb_g);
		bView = (TextView)findViewById(R.id.editor_rgb_b);
		
		
		findViewById(R.id.editor_save).setOnClickListener(this);
		findViewById(R.id.editor_edit).setOnClickListener(this);
		
		dialogView = getLayoutInflater().inflate(R.layout.dialog_editor, null);
		rEdit = (EditText)dialogView.findViewById(R.id.editor_rEdit);
		gEdit = (EditText)dialogView.findViewById(R.id.editor_gEdit);
		bEdit = (EditText)dialogView.findViewById(R.id.editor_bEdit);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		manager.setTempLight(light);
		// CompoundButton only calls onCheckedChanged when the state actually changes, so this
		// sends Manager's open state only if the box disagreed with it, and only while unlocked.
		switchBox.setChecked(manager.isOpen());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The restore is posted rather than run here, so it happens after onResume has returned.
		light = manager.getTempLight();
		initLightHandler.sendEmptyMessage(0);
		manager.setFromEdit(true);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.editor_save:
			save();
			break;
		case R.id.editor_edit:
			edit();
			break;
		case R.id.editor_reset:
			reset();
			break;
		}
	}
	
	private void save(){
		manager.goSaveLight(this, light);
	}
	
	private void reset(){
		// The result is full white at brightness 255. The bar's setProgress reaches
		// onProgressChanged just as a drag does, so the reset is sent unless the lock is held.
		rPlate.setColorProgress(255);
		gPlate.setColorProgress(255);
		bPlate.setColorProgress(255);
		brightBar.setProgress(255);
	}
	
	private void edit(){
		// The dialog is built once and reused, so its fields are refreshed from the current
		// channels before each show.
		rEdit.setText(String.valueOf(red));
		gEdit.setText(String.valueOf(green));
		bEdit.setText(String.valueOf(blue));
		showDialog(DIALOG_EDIT);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// showDialog keeps what this returns for each id, so the single inflated dialogView is
		// attached only once.
		return id == DIALOG_EDIT ? new AlertDialog
				.Builder(this)
				.setView(dialogView)
				.setPositiveButton(R.string.ok, editOKListener)
				.setNegativeButton(R.string.cancel, null)
				.create() : super.onCreateDialog(id);
	}
	
	/**
	 * Requires light to be loaded, as onResume does; the brightness for the preview comes from the
	 * light itself.
	 */
	private ColorPlate.OnColorChangedListener rChangedListener = new ColorPlate.OnColorChangedListener() {
		
		@Override
		public void colorChanged(View rectColorPlate, int which_r) {
			red = which_r;
			preview.setColor(light.getBright(), red, green, blue);
			light.setColor(Color.rgb(red, green, blue));
			rView.setText(String.valueOf(red));
			
			// An unchecked box is checked instead of sending; its callback then sends the light
			// switched on, so the new colour still goes out once.
			if(!switchBox.isChecked()){
				switchBox.setChecked(true);
			}else if(!isSendLocked){
				manager.sendLight(light, true, true);
			}
		} 
	};
	
	/**
	 * Same steps as the red listener, for the green channel.
	 */
	private ColorPlate.OnColorChangedListener gChangedListener = new ColorPlate.OnColorChangedListener() {
		
		@Override
		public void colorChanged(View view, int which_g) {
			
			green = which_g;
			preview.setColor(light.getBright(), red, green, blue);
			light.setColor(Color.rgb(red, green, blue));
			gView.setText(String.valueOf(green));
			
			if(!switchBox.isChecked()){
				switchBox.setChecked(true);
			}else if(!isSendLocked){
				manager.sendLight(light, true, true);
			}
		} 
	};
	
	/**
	 * Same steps as the red listener, for the blue channel.
	 */
	private ColorPlate.OnColorChangedListener bChangedListener = new ColorPlate.OnColorChangedListener() {
		
		@Override
		public void colorChanged(View view, int which_b) {
			
			blue = which_b;
			preview.setColor(light.getBright(), red, green, blue);
			light.setColor(Color.rgb(red, green, blue));
			bView.setText(String.valueOf(blue));
			
			if(!switchBox.isChecked()){
				switchBox.setChecked(true);
			}else if(!isSendLocked){
				manager.sendLight(light, true, true);
			}
		} 
	};
	
	private DialogInterface.OnClickListener editOKListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			int r, g, b;
			try {
				r = Integer.valueOf(rEdit.getText().toString().trim());
				g = Integer.valueOf(gEdit.getText().toString().trim());
				b = Integer.valueOf(bEdit.getText().toString().trim());
			} catch (NumberFormatException e) {
				// empty or non-numeric input: leave the colour and the plates unchanged
				return;
			}
			// Each typed value is clamped before it is stored and shown on its plate.
			red = checkColorValue(r);
			green = checkColorValue(g);
			blue = checkColorValue(b);

			rPlate.setColorProgress(red);
			gPlate.setColorProgress(green);
			bPlate.setColorProgress(blue);
		}
		
	};
	
	/**
	 * Clamps a channel to 0–255: 300 gives 255, -5 gives 0, and 128 stays 128.
	 */
	private int checkColorValue(int c){
		if(c < 0){
			c = 0;
		}else if(c > 255){
			c = 255;
		}
		return c;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Brightness is floored at Constant.BRIGHT_MIN even when the bar sits lower, and that
		// floor is what the label, preview and light get. Without a light, only the label changes.
		progress = Math.max(progress, Constant.BRIGHT_MIN);
		brightValue.setText(String.valueOf(BrightUtil.convert100(progress)));
		if(light != null){
			light.setBright(progress);
			preview.setAlpha(progress);
			// Same switch-or-send rule as the colour plates.
			if(!switchBox.isChecked()){
				switchBox.setChecked(true);
			}else if(!isSendLocked){
				manager.sendLight(light, true, true);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// During a restore the lock blocks the send, but Manager's open flag is still set. So a
		// restore that moves the bar while the box is off checks the box and marks Manager open
		// without sending anything.
		if(!isSendLocked){
			manager.sendLight(light, isChecked, true);
		}
		manager.setOpen(isChecked);
	}
	
}
