/*
 * Shows which Wi-Fi network the phone is on and the device IP and port stored by the Manager, with
 * editable fields in debug mode and read-only text otherwise. Values typed into the fields are
 * written back to the Manager on pause. The connection labels refresh on every resume, and the
 * reselect button opens the system wireless settings. Scan results are turned into a list of SSIDs
 * for a dialog, and picking an entry starts the inherited async load.
 */
package com.soldanix.ltech;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldanix.dataCenter.Manager;

import java.util.List;

public class WifiActivity extends AsyncActivity implements View.OnClickListener {

	private Manager manager;
	private TextView connectedView,reselectedView;
	private EditText ipEdit,portEdit;
	private TextView ipEditShow,portEditShow;
	private List<ScanResult> results;
	private String[] resultArrays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi);
		manager = Manager.instance(getApplication());
	
		findViewById(R.id.wifi_back).setOnClickListener(this);
		findViewById(R.id.wifi_reselect).setOnClickListener(this);
		connectedView=(TextView) findViewById(R.id.wifi_connectedName);
		reselectedView=(TextView) findViewById(R.id.wifi_reselectedName);
		ipEdit=(EditText) findViewById(R.id.wifi_deviceIp);
		ipEditShow=(TextView) findViewById(R.id.wifi_deviceIpShow);
		portEdit=(EditText) findViewById(R.id.wifi_port);
		portEditShow=(TextView) findViewById(R.id.wifi_portShow);
		results=manager.getWifiResults(this);
		
		
		//测试代码
		if (manager.isDebug()) {
			ipEditShow.setVisibility(View.GONE);
			portEditShow.setVisibility(View.GONE);
			ipEdit.setVisibility(View.VISIBLE);
			portEdit.setVisibility(View.VISIBLE);
		}else {
			ipEditShow.setVisibility(View.VISIBLE);
			portEditShow.setVisibility(View.VISIBLE);
			ipEdit.setVisibility(View.GONE);
			portEdit.setVisibility(View.GONE);
		}
		// A null scan result gives an empty array, so the list dialog has no rows.
		int size=0;
		if (results!=null) {
			size=results.size();
		}
		resultArrays=new String[size];
		for (int i = 0; i < size; i++) {
			resultArrays[i]=results.get(i).SSID;
		}
		findViewById(R.id.wifi_reselect).setOnClickListener(this);
		// Both the edit field and the text view get the stored values, so whichever one is visible
		// shows them.
		ipEdit.setText(manager.getIp(this));
		ipEditShow.setText(manager.getIp(this));
		portEdit.setText(manager.getPort(this));
		portEditShow.setText(manager.getPort(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on each resume so that coming back from the system wireless settings shows the
		// current network.
		checkWifiInfo();
	}
	
	private void checkWifiInfo() {
		boolean isConnected=manager.isWifiOK(this);
		if (isConnected) {
			WifiInfo info=manager.getConnectedInfo(this);
			connectedView.setText(info.getSSID());
			reselectedView.setText(info.getSSID());
		}else {
			connectedView.setText(R.string.no);
			reselectedView.setText(R.string.nodevice);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The edit fields hold the stored values even when hidden, so leaving without editing
		// writes back the same IP and port.
		manager.setIp(this, ipEdit.getText().toString().trim());
		manager.setPort(this, portEdit.getText().toString().trim());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wifi_back) {
			finish();
		} else if (v.getId() == R.id.wifi_reselect) {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
	
	private static final int DIALOG_WIFI_LIST=0;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id==DIALOG_WIFI_LIST) {
			// Rows follow the order of results, so the chosen index points back to the same scan
			// result in clickListener.
			return new AlertDialog.Builder(this).setItems(resultArrays, clickListener).create();
		}
		return super.onCreateDialog(id);
	}
	
	private DialogInterface.OnClickListener clickListener=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The index comes from the dialog rows built from resultArrays, which match results
			// one to one.
			String ssid=results.get(which).SSID;
			reselect(ssid);
		}
	};

	private void reselect(String ssid){
		asyncLoad(DIALOG_WIFI_LIST);
	}

	@Override
	protected void load(int id) {
		
	}

	@Override
	protected void finishLoad(int id) {
		
	}
}
