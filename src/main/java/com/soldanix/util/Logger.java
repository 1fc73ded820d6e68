/*
 * Writes messages to android.util.Log at info level under one fixed tag, gated by a static switch
 * that enable and disable flip for the whole process. Each typed overload converts its argument
 * with String.valueOf and passes it to i(String).
 */
package com.soldanix.util;

import android.util.Log;

public class Logger {
	
	private static final String TAG = "Itech";
	
	private static boolean isLog = true;
	
	public static void enable(){
		isLog = true;
	}
	
	public static void disable(){
		isLog = false;
	}
	
	public static void i(String msg){
		// A null String becomes empty text so Log.i always gets a message; a null Object arrives
		// here already as the word null.
		if(msg == null)
			msg = "";
		if(isLog){
			Log.i(TAG, msg);
		}
	}
	
	public static void i(float f){
		i(String.valueOf(f));
	}
	
	public static void i(int i){
		i(String.valueOf(i));
	}
	
	public static void i(double d){
		i(String.valueOf(d));
	}
	
	public static void i(long l){
		i(String.valueOf(l));
	}
	
	public static void i(boolean b){
		i(String.valueOf(b));
	}
	
	public static void i(Object o){
		i(String.valueOf(o));
	}
}
