package com.soldanix.dataCenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.soldanix.bean.DIYLight;
import com.soldanix.bean.Device;
import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.bean.Style;
import com.soldanix.ltech.DoubleTabActivity;
import com.soldanix.ltech.RGBTabActivity;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.socket.SocketManager;
import com.soldanix.sqliteUtil.SqliteUtil;
import com.soldanix.util.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Manager {
	private final boolean isDebug = true;
	private SqliteManager sqliteManager;
	private SqliteUtil sqliteUtil;
	private SocketManager socketManager;
	private static Manager manager;
	private int exitCount;
	private boolean isFromEdit;
	/**
	 * current operate device light
	 */
	private Light tempLight = new Light().initRGBLight(Color.WHITE);
	/**
	 * edit scene index.if sceneIndex is -1, means not wait scene changed command
	 */
	private int sceneIndex = -1;
	private Device device;
	private Light saveLight;
	private boolean isSaved;
	private boolean isOpen;
	private boolean isPlay;
	private Light ringLight;
	private Light styleLight;
	private Light diyLight;
	private boolean isWaiting = true;
	private Manager(Context context) {
		socketManager = SocketManager.instance();
		sqliteManager = SqliteManager.instance(context);
		sqliteUtil = new SqliteUtil(context);
		/**
		 * current connect device 
		 */
		int ring = getConfigInt(context, RING_CONFIG, RING_STYLE);
		// Config value 1 selects CT and 2 selects DIM. Any other value, including 0 when nothing
		// is stored, selects RGB, matching the RING_ constants.
		if (ring == RING_CT) {
			device = Device.CT;
		} else if (ring == RING_DIM) {
			device = Device.DIM;
		}else {
			device = Device.RGB;
		}
	}
	
	/**
	 * Only the context from the first call is used. Contexts passed to later calls are ignored.
	 */
	public static Manager instance(Context context){
		if (manager == null) {
			manager = new Manager(context);
		}
		
		return manager;
	}
	
	public boolean isDebug(){
		return isDebug;
	}
	
	public void save(String key, byte[] value){
		sqliteUtil.insert(key, value);
	}

	public void save(String key, List<byte[]> value){
		sqliteUtil.insert(key, value);
	}

	public byte[] query(String key){
		return sqliteUtil.queryByte(key);
	}
	
	public List<byte[]> queryByteList(String key){
		return sqliteUtil.queryByteList(key);
	}
	
	/**
	 * is wifi open
	 * 
	 * @param context
	 * @return is wifi open
	 */
	public boolean isWifiOK(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}
	
	/**
	 * open wifi
	 * 
	 * @param context
	 * @return is open success
	 */
	public boolean openWifi(Context context){
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		 return wifiManager.setWifiEnabled(true);
	}

	/**
	 * get wifi results
	 * 
	 * @param context
	 * @return scan wifi results
	 */
	public List<ScanResult> getWifiResults(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getScanResults();
	}

	/**
	 * get connected wifi information
	 * 
	 * @param context
	 * @return connected wifi information
	 */
	public WifiInfo getConnectedInfo(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo();
	}

	/**
	 * set current operate device
	 * 
	 * @param driver
	 */
	public void setCurrentDriver(Device driver) {
		device = driver;
	}

	/**
	 * get current operate device
	 * 
	 * @return
	 */
	public Device getCurrentDevice() {
		// A null device falls back to RGB and stores that choice.
		if (device == null ) {
			setCurrentDriver(Device.RGB);
			return Device.RGB;
		}
		return device;
	}

	/**
	 * set edit result
	 * 
	 * @param light
	 */
	public void setTempLight(Light light) {
		this.tempLight = light;
	}

	/**
	 * get edit result
	 * 
	 * @return
	 */
	public Light getTempLight() {
		return tempLight;
	}
	
	public void setFromEdit(boolean isFromEdit){
		this.isFromEdit = isFromEdit;
	}
	
	public boolean isFromEdit(){
		return isFromEdit;
	}
	/**
	 * keep light to be saved and send the save broadcast for the current device
	 * 
	 * @param light
	 */
	public void goSaveLight(Context context,Light light) {
		Intent i;
		if (device == Device.RGB) {
			i = new Intent(RGBTabActivity.ACTION_SAVE);
		}else {
			i = new Intent(DoubleTabActivity.ACTION_SAVE);
		}
		// The light is stored and flagged before the broadcast is sent, so a receiver can fetch it
		// with getSaveLight.
		saveLight = light;
		isSaved = true;
		context.sendBroadcast(i);
	}

	/**
	 * get light passed to goSaveLight, only once
	 * 
	 * @return
	 */
	public Light getSaveLight() {
		// This is a one-shot read. A second call without a new goSaveLight returns null.
		if (isSaved) {
			isSaved =false;
			return saveLight; 
		}else {
			return null;
		}
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	/**
	 * save scene index
	 * 
	 * @param sceneIndex
	 */
	public void setSceneIndex(int sceneIndex) {
		this.sceneIndex = sceneIndex;
	}

	/**
	 * get scene index
	 * 
	 * @return
	 */
	public int getSceneIndex() {
		return sceneIndex;
	}

    /**
     * save RGB ring light 
     * @param light
     */
	public void setRingLight(Light light) {
		ringLight = light;
	}

	/**
	 * get RGB ring light 
	 * @return
	 */
	public Light getRingLight() {
		return ringLight;
	}

	/**
	 * save style light
	 * @param light
	 */
	public void setStyleLight(Light light) {
		styleLight = light;
	}

	/**
	 * get style light
	 * @return
	 */
	public Light getStyleLight() {
		return styleLight;
	}

	/**
	 * save DIY light
	 * @param light
	 */
	public void setDIYLight(Light light) {
		diyLight = light;
	}

	/**
	 * get DIY light
	 * @return
	 */
	public Light getDIYLight() {
		return diyLight;
	}

	/**
	 * get style mode list
	 * @return modes 1~32 named "M", modes 33~40 named "D" numbered from 1
	 */
	public List<Style> getModes() {
		List<Style> modes = new ArrayList<Style>();
		// Modes 1 to 32 become M1 to M32, and modes 33 to 40 become D1 to D8. sendDIY relies on
		// this, since it maps mode 33 to D slot 1.
		for (int i = 1; i <= Constant.MODE_COUNT; i++) {
			Style mode;
			if(i<=Constant.MODE_DIY_MIN){
				mode = new Style("M",i);
			}else{
				mode = new Style("D",i-Constant.MODE_DIY_MIN);
			}
			modes.add(mode);
		}
		return modes;
	}
	/**
	 * get style speed list
	 * @return
	 */
	public List<Style> getSpeeds() {
		List<Style> speeds = new ArrayList<Style>();
		for (int i = 1; i <= Constant.SPEED_COUNT; i++) {
			Style speed = new Style("S", i);
			speeds.add(speed);
		}
		return speeds;
	}
	/**
	 * get style brightness list
	 * @return
	 */
	public List<Style> getBrts() {
		List<Style> brts = new ArrayList<Style>();
		for (int i = 1; i <= Constant.BRT_COUNT; i++) {
			Style brt = new Style("B", i);
			brts.add(brt);
		}
		return brts;
	}
	
	public void setIp(Context context,String ip){
		setConfig(context, Constant.CONFIG, Constant.CONFIG_IP, ip);
	}
	
	/**
	 * get connect ip
	 * @return
	 */
	public String getIp(Context context){
		String ip = getConfig(context, Constant.CONFIG, Constant.CONFIG_IP);
		// Falls back to the default address when nothing is stored, because getConfig returns ""
		// for a missing key.
		if (TextUtils.isEmpty(ip)) {
			ip = Constant.DEFAULT_IP;
		}
		return ip;
	}
	
	public void setPort(Context context,String port){
		setConfig(context, Constant.CONFIG, Constant.CONFIG_PORT, port);
	}
	
	/**
	 * connect port
	 * @return
	 */
	public String getPort(Context context){
		String port = getConfig(context, Constant.CONFIG, Constant.CONFIG_PORT);
		// Falls back to port 8899 when no port is stored.
		if (TextUtils.isEmpty(port)) {
			port = Constant.DEFAULT_PORT;
		}
		
		return port;
	}
	
	/**
	 * save config data
	 * @param context
	 * @param config config name
	 * @param key
	 * @param value
	 */
	public void setConfig(Context context,String config,String key,String value){
		SharedPreferences preferences = context.getSharedPreferences(config, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * save config data
	 * @param context
	 * @param config config name
	 * @param key
	 * @param value
	 */
	public void setConfig(Context context,String config,String key,int value){
		SharedPreferences preferences = context.getSharedPreferences(config, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * save multi config data
	 * @param context
	 * @param config config name
	 * @param values one config data contain multi key value pairs
	 */
	public void setConfigs(Context context,String config ,Map<String, String>values){
		SharedPreferences preferences = context.getSharedPreferences(config, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// All pairs are written in one editor and committed together.
		for (String key : values.keySet()) {
			editor.putString(key, values.get(key));
		}
		editor.commit();
	}
	/**
	 * get config item
	 * @param context
	 * @param name config name
	 * @param key
	 * @return value, or empty string if not set
	 */
	public String getConfig(Context context,String name,String key){
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// A missing key yields an empty string, not null.
		return preferences.getString(key, "");
	}
	
	/**
	 * get config data
	 * @param context
	 * @param name
	 * @param key
	 * @return
	 */
	public int getConfigInt(Context context,String name,String key) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// A missing key yields 0, which the constructor reads as RING_RGB.
		return preferences.getInt(key, 0);
	}
	
	public static final String RING_CONFIG = "conf";
	public static final int RING_RGB = 0;
	public static final int RING_CT = 1;
	public static final int RING_DIM = 2;
	public static final String RING_STYLE = "ringStyle";
	public Device connectDevice() {
		return Device.RGB;
	}
	
	/**
	 * get current device scene
	 * 
	 * @return
	 */
	public List<Light> getSceneLights() {
		List<Light> list;
		switch (device) {
		case RGB:
			list = sqliteManager.getRGBLights();
			break;
		case CT:
			list = sqliteManager.getCTLights();
			break;
		case DIM:
			list = sqliteManager.getDIMLights();
			break;

		// Reached only for a device other than RGB, CT or DIM. It returns ten empty lights named
		// "Scene 1" to "Scene 10".
		default:
			list = new ArrayList<Light>();
			for (int i = 0; i < 10; i++) {
				Light light = new Light().initEmptyLight();
				light.setName("Scene " + (i + 1));
				list.add(light);
			}
			break;
		}
		
		return list;
	}
	
	public DIYLight getDiyLight(int m){
		return sqliteManager.getDiyLight(m);
	}
	
	public void connect(String ip ,int port) {
		socketManager.connect(ip, port);
	}
	
	public void queryCurrentMode() {
		Cmd cmd = new Cmd();
		Cmd.resetAddress();
		cmd.setFrameType(8);
		socketManager.send(cmd.getCmd());
	}
	
	/**
	 * while isWaiting is true, sendLight sends nothing.
	 * @param isWaiting
	 */
	public void setWaiting(boolean isWaiting){
		this.isWaiting = isWaiting;
	}
	
	/**
	 * send light info
	 * @param light
	 * @param isOpen is open light
	 * @param isPlay is play style
	 */
	public void sendLight(Light light,boolean isOpen,boolean isPlay){
		// isWaiting starts as true, so nothing is sent until setWaiting(false) is called.
		if(isWaiting){
			return;
		}
		
		Cmd cmd = new Cmd();
		cmd.setFrameType(1);
		initCmdDevice(cmd);
		int play = getIsOpenIsPlay(isOpen, isPlay);
		switch (device) {
		case RGB:
			initRGB(light,0,play,cmd);
			break;
		case CT:
			initCT(light,0,play,cmd);
			break;
		case DIM:
			initDim(light,0,play,cmd);
			break;
		}
		
		socketManager.send(cmd.getCmd());
		// A direct light send is not a scene change, so any pending scene index is cleared.
		sceneIndex = -1;
	}
	
	/**
	 * save light to device scene
	 * @param light
	 * @param index scene index
	 */
	public void saveLight(Light light,int index){
		Cmd cmd = new Cmd();
		// Each save helper below builds a new Cmd with its own frame type and device code, so this
		// Cmd is replaced when the device is RGB, CT or DIM.
		initCmdDevice(cmd);
		switch (device) {
		case RGB:
			cmd = saveRGB(light,index);
			sqliteManager.saveRGBScene(index, light);
			break;
		case CT:
			cmd = saveCT(light,index);
			sqliteManager.saveCTScene(index, light);
			break;
		case DIM:
			cmd = saveDIM(light,index);
			sqliteManager.saveDIMScene(index, light);
			break;
		}
		socketManager.send(cmd.getCmd());
	}
	
	public void saveScene(Light light,int index){
		switch (device) {
		case RGB:
			sqliteManager.saveRGBScene(index, light);
			break;
		case CT:
			sqliteManager.saveCTScene(index, light);
			break;
		case DIM:
			sqliteManager.saveDIMScene(index, light);
			break;
		}
	}
	
	private Cmd saveRGB(Light light,int index){
		Cmd cmd = new Cmd();
		cmd.setFrameType(3);
		cmd.setDevice(3);
		// Scenes are 1-based in the frame, so list index 0 goes out as 1. The play code is fixed
		// at 1.
		initRGB(light, index + 1, 1, cmd);
		return cmd;
	}
	
	private Cmd saveCT(Light light,int index){
		Cmd cmd = new Cmd();
		cmd.setFrameType(3);
		cmd.setDevice(2);
		initCT(light, index + 1, 1, cmd);
		return cmd;
	}
	
	private Cmd saveDIM(Light light,int index){
		Cmd cmd = new Cmd();
		cmd.setFrameType(3);
		cmd.setDevice(1);
		initDim(light, index + 1, 1, cmd);
		return cmd;
	}
	
	/**
	 * turn out device scene light
	 * 
	 * @param index scene index
	 * @param light
	 * @param isOpen is open light
	 * @param isPlay is play style
	 */
	public void turnOutScene(int index,Light light,boolean isOpen,boolean isPlay){
		Cmd cmd = new Cmd();
		cmd.setFrameType(2);
		initCmdDevice(cmd);
	    initLightData(light,index + 1,isOpen,isPlay,cmd);
		socketManager.send(cmd.getCmd());
		// Records the 1-based scene number that was sent. -1 means no scene change is awaited.
		sceneIndex = index + 1;
	}
	
	private void initLightData(Light light,int index,boolean isOpen,boolean isPlay,Cmd cmd){
		switch (device) {
		case RGB:
			initRGB(light, index, getIsOpenIsPlay(isOpen, isPlay), cmd);
			break;
		case CT:
			initCT(light, index, getIsOpenIsPlay(isOpen, isPlay), cmd);
			break;
		case DIM:
			initDim(light, index, getIsOpenIsPlay(isOpen, isPlay), cmd);
			break;
		}
	}
	
	private void initRGB(Light light,int index,int play,Cmd cmd){
		if (light.isDynamic()) {
			// dynamic
		    cmd.setDataUnit(0, (byte)light.getMode());
		    cmd.setDataUnit(4, (byte)play);
		    cmd.setDataUnit(5, (byte)index);
		    cmd.setDataUnit(6, (byte)light.getBright());
		    // The speed is sent one higher than stored, so a stored speed of 0 goes out as 1.
		    cmd.setDataUnit(7, (byte)(light.getSpeed() + 1));
		}else {
			// static
			int color = light.getColor();
			// 0xfe in data unit 0 marks a static color. In that case units 1 to 3 carry the red,
			// green and blue components (0 to 255), which are sent as raw byte bits.
			cmd.setDataUnit(0, (byte)0xfe);
			cmd.setDataUnit(1, (byte)Color.red(color));
			cmd.setDataUnit(2, (byte)Color.green(color));
			cmd.setDataUnit(3, (byte)Color.blue(color));
			cmd.setDataUnit(4, (byte)play);
			cmd.setDataUnit(5, (byte)index);
			cmd.setDataUnit(6, (byte)light.getBright());
		}
	}
	
	private void initCT(Light light,int index,int play,Cmd cmd){
		// CT frames carry brightness in unit 1 and warm-white in unit 2. Unit 3 is not set.
		cmd.setDataUnit(0, (byte)0xfe);
		cmd.setDataUnit(1, (byte)light.getBright());
		cmd.setDataUnit(2, (byte)light.getCtWW());
		cmd.setDataUnit(4, (byte)play);
		cmd.setDataUnit(5, (byte)index);
	}
	
	private void initDim(Light light,int index,int play,Cmd cmd){
		cmd.setDataUnit(0, (byte)0xfe);
		cmd.setDataUnit(1, (byte)light.getBright());
		cmd.setDataUnit(4, (byte)play);
		cmd.setDataUnit(5, (byte)index);
	}
	
	/**
	 * query device scene
	 * @param index
	 */
	public void queryScene(int index){
		Cmd cmd = new Cmd();
		cmd.setFrameType(9);
		initCmdDevice(cmd);
		// The scene number is 1-based in the frame. An index of 0 queries scene 1.
		cmd.setDataUnit(5, (byte)(index + 1));
		socketManager.send(cmd.getCmd());
	}

	private void initCmdDevice(Cmd cmd){
		// Device codes in the frame are RGB = 3, CT = 2 and DIM = 1, the same codes used by
		// saveRGB, saveCT and saveDIM.
		switch (device) {
		case RGB:
			cmd.setDevice(3);
			break;
		case CT:
			cmd.setDevice(2);
			break;
		case DIM:
			cmd.setDevice(1);
			break;
		}
	}
	
	/**
	 * Maps the two flags to the play code sent in data unit 4: closed and playing gives 0, open
	 * and playing 1, closed and paused 2, open and paused 3. The four checks cover every case, so
	 * the starting value of 1 is always overwritten.
	 */
	private int getIsOpenIsPlay(boolean isOpen,boolean isPlay){
		int play = 1;
		if (!isOpen && isPlay) {
			play = 0;
		}
		if (isOpen && isPlay) {
			play = 1;
		}
		
		if (!isOpen && !isPlay) {
			play = 2;
		}
		
		if (isOpen && !isPlay) {
			play = 3;
		}
		
		return play;
	}
	
	/**
	 * query RGB light diy mode
	 * @param index
	 * @param mode
	 */
	public void queryDIY(int index,int mode) {
		Cmd cmd = new Cmd();
		cmd.setFrameType(10);
		// The high nibble holds the index and the low nibble holds the offset above mode 32. For
		// example, index 1 and mode 33 give 16 + 1 = 17.
		cmd.setDataUnit(0, (byte) (index * 16 +(mode - Constant.MODE_DIY_MIN)));
		socketManager.send(cmd.getCmd());
	}
	
	/**
	 * send RGB light diy mode
	 * @param light contain destination mode and DIYLight
	 */
	public void sendDIY(Light light){
		int type;
		// Type is 1 only when the DIY light's own mode is 0; any other value sends type 0.
		if (light.getDiyLight().getMode() == 0) {
			type = 1;
		}else {
			type = 0;
		}
		
		DIYLight dl = light.getDiyLight();
		int index = 0;
		RGBColor rgbColor;
		Cmd cmd;
		byte[] b;
		List<byte[]> results = new ArrayList<byte[]>();
		// Sends five frames, each carrying two of the ten DIY colors (i and i + 1) with their
		// brightness. The frame counter in index runs 0 to 4.
		for (int i = 0; i<10; i+=2) {
			cmd = new Cmd();
			initCmdDevice(cmd);
			cmd.setFrameType(4);
			// Data unit 0 packs the DIY type into bit 7, the frame number into bits 4 to 6 and the
			// D slot into the low bits. For mode 33 (D1), frame 2 and DIY mode 0 this is 128 + 32
			// + 1 = 161, sent as the byte 0xA1.
			cmd.setDataUnit(0, (byte)(type * 128 + index * 16 + (light.getMode() + 1 - 33)));
			rgbColor = dl.getColor(i);
			int c1 = rgbColor.getColor();
			cmd.setDataUnit(1, (byte)Color.red(c1));
			cmd.setDataUnit(2, (byte)Color.green(c1));
			cmd.setDataUnit(3, (byte)Color.blue(c1));
			cmd.setDataUnit(4, (byte)rgbColor.getBright());
			
			rgbColor = dl.getColor(i +1);
			int c2 = rgbColor.getColor();
			cmd.setDataUnit(5, (byte)Color.red(c2));
			cmd.setDataUnit(6, (byte)Color.green(c2));
			cmd.setDataUnit(7, (byte)Color.blue(c2));
			cmd.setDataUnit(8, (byte)rgbColor.getBright());
			index++;
			b = cmd.getCmd();
			socketManager.send(b);
			results.add(b);
		}
		// All five frames are stored under the light's mode number as the key, so a later send for
		// the same mode replaces them.
		sqliteUtil.insert(String.valueOf(light.getMode()), results);
	}
	
	public void pauseDiy(Light light){
		Cmd cmd = new Cmd();
		cmd.setFrameType(1);
		initCmdDevice(cmd);
		// Uses the open-and-paused play code (3) with scene index 0.
		int play = getIsOpenIsPlay(true, false);
		initRGB(light, 0, play, cmd);
		socketManager.send(cmd.getCmd());
	}
	
	public void addOnCmdBackListener(int actionId, OnCmdResultListener backListener){
		socketManager.addCmdListener(actionId, backListener);
	}
	
	public void removeOnCmdResultListener(OnCmdResultListener resultListener){
		socketManager.removeCmdListener(resultListener);
	}
	
	public void setSend(boolean isSend){
		socketManager.setSend(isSend);
	}
	
	/**
	 * send heart beat
	 */
	public void sendHeartbeat() {
		// The heartbeat is a query of the first scene.
		queryScene(0);
	}

	public void startAuto() {
		Cmd cmd = new Cmd();
		cmd.setFrameType(1);
		// 0xfd in data unit 0 selects auto mode. No device code is set on this frame.
		cmd.setDataUnit(0, (byte)0xfd);
		cmd.setDataUnit(4, (byte)1);
		socketManager.send(cmd.getCmd());
	}
	
	public void stopAuto(){
		
	}
	
	public void onCreate(){
		// Counts onCreate calls against onDestroy calls. When the count returns to zero, the
		// process exits.
		exitCount ++;
	}
	
	public void onDestroy(){
		exitCount --;
		if(exitCount == 0){
			System.exit(0);
			HeartBeatSender.instance(manager).stop();
		}
	}
	
	public void saveRadius(Context context, int r) {
		setConfig(context, Constant.CONFIG, Constant.RADIUS, r);
	}
	
	public int getRadius(Context context) {
		return getConfigInt(context, Constant.CONFIG, Constant.RADIUS);
	}
}
