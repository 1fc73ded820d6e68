/*
 * Stand-in for the MobclickAgent analytics service, which no registry serves. It records and
 * sends nothing: the app's screens call it and go on.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
