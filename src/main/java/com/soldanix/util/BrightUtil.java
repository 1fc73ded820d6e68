package com.soldanix.util;

public class BrightUtil {
	public static int convert100(double num){
		// Maps the range 12..255 onto 5..100, truncating toward zero. For example, 12 gives 5, 255
		// gives 100, and 133.5 gives 52.
		return (int) ((num - Constant.BRIGHT_MIN) / 243d * 95d + 5d);
	}

}
