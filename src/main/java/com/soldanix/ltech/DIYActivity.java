/*
 * Loads the light's stored DIY colour sequence from the device, lets the user pick colours on a
 * ring plate and a brightness on a slider, drop them into grid slots, and play or pause the
 * sequence. onCreate shows a waiting dialog, registers for results, starts a thread that sends
 * five queries, and schedules buildHandler after three seconds. onCmdResult decodes each reply
 * into lightColors and posts the build early once five have arrived. buildHandler runs once, then
 * diyHandler fills the grid, mode box and preview, starts playback and closes the dialog. Most
 * edits uncheck play, which pauses the sequence until play is checked again.
 */
package com.soldanix.ltech;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.adapter.DIYGridAdapter;
import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.util.MathUtil;
import com.soldanix.view.CircleColorView;
import com.soldanix.view.ColorPlate;
import com.soldanix.view.RingPlate;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DIYActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, OnCmdResultListener {
	/**
	 * Same id for showDialog, onCreateDialog and dismissDialog of the loading spinner.
	 */
	private static final int DIALOG_WAITING = 0;

	private CheckBox play, mode;
	private GridView colors;
	private RingPlate plate;
	private TextView rView, gView, bView, brightView;
	private DIYGridAdapter diyGridAdapter;
	private Light light, playColor;
	private Manager manager;
	private CircleColorView preview;
	/**
	 * currentIndex is the last clicked slot and the target of delete; currentColor and bright are
	 * the plate colour and slider level copied into a slot on click.
	 */
	private int currentIndex, currentColor, bright;
	private List<RGBColor> lightColors;
	private PowerManager.WakeLock wakeLock;
	/**
	 * The light's mode as text, used as the key for saving received packets and for reloading them
	 * when no reply arrives.
	 */
	private String cmdKey;
	/**
	 * Both the three-second timer and the fifth reply post message 0, so this flag keeps the build
	 * to a single run.
	 */
	private boolean isDone;
	private List<byte[]> cmdResults;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy);
		MobclickAgent.onError(this);
		cmdResults = new ArrayList<byte[]>();
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
				.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Ltech WakeLock");
		manager = Manager.instance(getApplication());
		light = manager.getDIYLight();
		cmdKey = String.valueOf(light.getMode());
		lightColors = light.getDiyLight().getColors();
		currentColor = Color.WHITE;
		// Separate light that carries the live plate colour and brightness, so editing never
		// writes into the DIY slots.
		playColor = new Light().initRGBLight(currentColor);
		colors = (GridView) findViewById(R.id.diy_grid);
		colors.setOnItemClickListener(this);
		findViewById(R.id.diy_back).setOnClickListener(this);
		play = (CheckBox) findViewById(R.id.diy_play);
		play.setOnCheckedChangeListener(playChangeListener);
		plate = (RingPlate) findViewById(R.id.colorPlate_colorView);
		plate.setPlate(R.drawable.color_big);
		plate.moveToCenter();
		plate.setOnColorChangedListener(colorChangedListener);
		rView = (TextView) findViewById(R.id.colorPlate_rgb_r);
		gView = (TextView) findViewById(R.id.colorPlate_rgb_g);
		bView = (TextView) findViewById(R.id.colorPlate_rgb_b);
		preview = (CircleColorView) findViewById(R.id.diy_preview);
		preview.setForeground(R.drawable.current);
		brightView = (TextView) findViewById(R.id.colorPlate_barText);
		SeekBar s = (SeekBar) findViewById(R.id.colorPlate_bar);
		s.setOnSeekBarChangeListener(brightChangeListener);
		// Set after the listener is attached so the callback can initialise bright, the light's
		// brightness and the preview alpha.
		s.setProgress(255);
		findViewById(R.id.diy_reset).setOnClickListener(this);
		findViewById(R.id.diy_del).setOnClickListener(this);
		mode = (CheckBox) findViewById(R.id.diy_mode);
		mode.setOnCheckedChangeListener(this);
		showDialog(DIALOG_WAITING);
		// Registered before the query thread starts so no early reply is missed; the delayed
		// message caps the wait at three seconds.
		manager.addOnCmdBackListener(138, this);
		new Thread(runnable).start();
		buildHandler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Released here and acquired in onResume, so the screen is kept on only while this
		// activity is in front.
		wakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		wakeLock.acquire();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		light.getDiyLight().reset();
		manager.removeOnCmdResultListener(this);
		// A build still queued would dismiss a dialog that is gone with the screen.
		buildHandler.removeMessages(0);
		diyHandler.removeMessages(0);
	}

	/**
	 * Shows the light's colour channels in the three labels and paints the preview with its
	 * brightness.
	 */
	private void initLight(Light light) {
		int color = light.getColor();
		int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
		rView.setText(String.valueOf(r));
		gView.setText(String.valueOf(g));
		bView.setText(String.valueOf(b));
		preview.setColor(light.getBright(), r, g, b);
	}

	private ColorPlate.OnColorChangedListener colorChangedListener = new ColorPlate.OnColorChangedListener() {
		@Override
		public void colorChanged(View view, int color) {
			int r = Color.red(color);
			rView.setText(String.valueOf(r));
			int g = Color.green(color);
			gView.setText(String.valueOf(g));
			int b = Color.blue(color);
			bView.setText(String.valueOf(b));
			preview.setColor(light.getBright(), r, g, b);
			currentColor = color;
			playColor.setColor(color);
			// Sends the picked colour at once as a live preview; unchecking play then pauses the
			// sequence through playChangeListener.
			manager.sendLight(playColor, true, true);
			play.setChecked(false);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diy_back:
			back();
			break;
		case R.id.diy_reset:
			resetPlate();
			break;
		case R.id.diy_del:
			del(currentIndex);
			break;
		}
	}

	private void back() {
		finish();
	}

	private void resetPlate() {
		plate.moveToCenter();
	}

	private void del(int index) {
		// A cleared slot holds black, the same value buildRGBColorByByte gives a slot whose
		// channels are all zero.
		lightColors.get(index).setColor(Color.BLACK);
		// The grid has no adapter until the colours are built.
		if (diyGridAdapter != null)
			diyGridAdapter.notifyDataSetChanged();
		play.setChecked(false);
	}

	private SeekBar.OnSeekBarChangeListener brightChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The clamped raw progress is what gets stored and sent; only the label shows the
			// BrightUtil.convert100 value.
			progress = Math.max(progress, Constant.BRIGHT_MIN);
			int b = BrightUtil.convert100(progress);
			brightView.setText(String.valueOf(b));
			bright = progress;
			light.setBright(progress);
			playColor.setBright(progress);
			manager.sendLight(playColor, true, true);
			preview.setAlpha(progress);
			play.setChecked(false);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the current plate colour and slider level in the tapped slot; the grid only has
		// items once diyHandler has set the adapter.
		lightColors.get(position).setColor(currentColor);
		lightColors.get(position).setBright(bright);
		diyGridAdapter.setCheckedIndex(position);
		currentIndex = position;
		play.setChecked(false);
	}

	private CompoundButton.OnCheckedChangeListener playChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking sends the whole DIY sequence; unchecking pauses it.
			if (isChecked) {
				manager.sendDIY(light);
			} else {
				manager.pauseDiy(light);
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked stores mode 1, unchecked mode 0. If play is off, checking it fires
		// playChangeListener, which sends; otherwise the send happens here, so each change sends
		// once.
		if (isChecked) {
			light.getDiyLight().setMode(1);
		} else {
			light.getDiyLight().setMode(0);
		}
		if (!play.isChecked()) {
			play.setChecked(true);
		} else {
			manager.sendDIY(light);
		}
	}

	private int resultCount = 0;

	// Collects up to five DIY result packets, then finishes building
	@Override
	public void onCmdResult(byte[] bs) {
		// Only the first five packets of at least 22 bytes count; shorter or null ones are ignored
		// and not counted.
		if (resultCount < 5 && bs != null && bs.length >= 22) {
			cmdResults.add(bs);
			resultCount++;
			buildDIYLight(bs);
			if (resultCount == 5)
				buildHandler.sendEmptyMessage(0);
		}
	}

	private void buildDIYLight(byte[] bs) {
		if (bs == null || bs.length < 22)
			return;
		// Copies bytes 12 to 21 of the packet: byte 0 holds flags, bytes 1-4 and 5-8 are red,
		// green, blue and brightness of two slots.
		final byte[] bb = new byte[10];
		for (int i = 0; i < 10; i++)
			bb[i] = bs[i + 12];
		// A zero in b[7] means mode 1. b[6]*4 + b[5]*2 + b[4] picks a slot pair: for 1, 0, 1 the
		// index is 5, filling slots 10 and 11.
		int[] b = MathUtil.checkBit(bb[0]);
		if (b[7] == 0) {
			light.getDiyLight().setMode(1);
		} else {
			light.getDiyLight().setMode(0);
		}
		int packageIndex = b[6] * 2 * 2 + b[5] * 2 + b[4];
		// A pair that would reach past the end of the list is dropped.
		if (packageIndex * 2 + 1 >= lightColors.size())
			return;

		int r1 = MathUtil.getInt(bb[1]);
		int g1 = MathUtil.getInt(bb[2]);
		int b1 = MathUtil.getInt(bb[3]);
		int bright1 = MathUtil.getInt(bb[4]);
		RGBColor rgbColor1 = buildRGBColorByByte(r1, g1, b1, bright1);
		lightColors.set(packageIndex * 2, rgbColor1);
		int r2 = MathUtil.getInt(bb[5]);
		int g2 = MathUtil.getInt(bb[6]);
		int b2 = MathUtil.getInt(bb[7]);
		int bright2 = MathUtil.getInt(bb[8]);
		RGBColor rgbColor2 = buildRGBColorByByte(r2, g2, b2, bright2);
		lightColors.set(packageIndex * 2 + 1, rgbColor2);
	}

	/**
	 * All-zero channels give Color.BLACK; brightness is kept whatever the colour.
	 */
	private RGBColor buildRGBColorByByte(int r, int g, int b, int bright) {
		RGBColor rgbColor;
		if (r == 0 && g == 0 && b == 0) {
			rgbColor = new RGBColor(Color.BLACK);
		} else {
			rgbColor = new RGBColor(Color.rgb(r, g, b));
		}
		rgbColor.setBright(bright);
		return rgbColor;
	}

	/**
	 * Sends the five queries off the UI thread; replies come back through onCmdResult.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			queryDIYColors(light.getMode());
		}
	};

	private Handler buildHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 去除监听
			manager.removeOnCmdResultListener(DIYActivity.this);
			if (!isDone) {
				isDone = true;
				// With no live replies, the packets saved under cmdKey are decoded instead;
				// otherwise the new packets are saved for next time.
				if (cmdResults.size() == 0) {
					List<byte[]> results = manager.queryByteList(cmdKey);
					for (byte[] bb : results) {
						buildDIYLight(bb);
					}
				} else {
					manager.save(cmdKey, cmdResults);
					// 设置DIYLight颜色
					light.getDiyLight().setColors(lightColors);
				}
				diyHandler.sendEmptyMessage(0);
			}
		};
	};

	private void queryDIYColors(int mode) {
		for (int i = 0; i < 5; i++) {
			manager.queryDIY(i, mode);
		}
	}

	/**
	 * Rebinds lightColors to the DIY light's list, needs at least one slot for the plate colour,
	 * and syncs the mode box; play.setChecked(true) starts playback through playChangeListener.
	 */
	private Handler diyHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			lightColors = light.getDiyLight().getColors();
			plate.setColor(lightColors.get(0).getColor());
			diyGridAdapter = new DIYGridAdapter(DIYActivity.this, lightColors);
			colors.setAdapter(diyGridAdapter);
			if (light.getDiyLight().getMode() == 0) {
				mode.setChecked(false);
			} else {
				mode.setChecked(true);
			}
			initLight(light);
			play.setChecked(true);
			dismissDialog(DIALOG_WAITING);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_WAITING) {
			// Indeterminate and cancelable, so the user can dismiss it before loading ends.
			return ProgressDialog.show(DIYActivity.this, null,
					getString(R.string.loading), true, true);
		}
		return super.onCreateDialog(id);
	}

}
