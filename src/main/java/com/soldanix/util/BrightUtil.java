package com.soldanix.util;

public class BrightUtil {
	public static int convert100(double num){
		// Maps the range 12..255 onto 5..100, truncating toward zero. For example, 12 gives 5, 255
		// gives 100, and 133.5 gives 52.
		return (int) ((num - Constant.BRIGHT_MIN) / 243d * 95d + 5d);
	}

	/**
	 * The dynamic brightness step 0..7 of a brightness 32 * (step + 1), as the style screen sends
	 * it: 96 gives 2, under 64 gives 0, and 255 is the top step, 7.
	 */
	public static int toStep(int bright){
		return bright == 255 ? 7 : Math.max(0, (bright - 32) / 32);
	}

}
