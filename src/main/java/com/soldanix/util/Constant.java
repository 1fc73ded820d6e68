/*
 * Gathers string keys, default connection settings and numeric limits as public static final
 * constants. These are compile-time constants, so classes that use them hold a copy of each value,
 * and a change here needs those classes recompiled.
 */
package com.soldanix.util;

public class Constant {
	
	public static final String ACTION_RGB_STYLE		 	= "com.soldanix.litech.rgb.style";
	public static final String ACTION_RGB_RING			= "com.soldanix.ltech.rgb.ring";
	public static final String ACTION_RGB_SCENE			= "com.soldanix.litech.rgb.scene";

	public static final String ACTION_DIM_RING			= "com.soldanix.ltech.dim.ring";
	public static final String ACTION_DIM_SCENE			= "com.soldanix.ltech.dim.scene";
	
	public static final String ACTION_CT_RING			= "com.soldanix.ltech.ct.ring";
	public static final String ACTION_CT_SCENE			= "com.soldanix.ltech.ct.scene";
	
	public static final String ACTION_CLOSE				= "com.soldanix.ltech.close";
	
	public static final boolean DEBUG					= true;
	public static final String CONFIG					= "itech";
	public static final String CONFIG_IP				= "ip";
	public static final String CONFIG_PORT				= "port";
	public static final String CONFIG_EDITOR			= "editor";
	public static final String CONFIG_R				 	= "r";
	public static final String CONFIG_G					= "g";
	public static final String CONFIG_B					= "b";
	
	public static final String CONFIG_BRIGHT			= "bright";
	public static final String RADIUS					= "radius";
	
	/**
	 * Both defaults are kept as strings, the port included.
	 */
	public static final String DEFAULT_IP				= "10.10.100.254";
	public static final String DEFAULT_PORT				= "8899";
	
	public static final int SPEED_COUNT					= 8; 
	public static final int MODE_COUNT					= 40;
	public static final int MODE_DIY_MIN				= 0x20; 
	/**
	 * Eight brightness steps, the same count as the values 0..7 that BrightUtil.toStep returns.
	 * BRIGHT_MIN below feeds BrightUtil.convert100, where 255 gives (255 - 12) / 243 * 95 + 5 =
	 * 100, so 12..255 maps onto 5..100.
	 */
	public static final int BRT_COUNT					= 8; 
	
	/**
	 * The lowest brightness sent; BrightUtil.convert100 shows it as 5.
	 */
	public static final int BRIGHT_MIN					= 12;
}
