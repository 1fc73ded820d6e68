package com.soldanix.util;

public class MathUtil {
	
	/**
	 * Returns the unsigned value 0..255 of the byte. For example, (byte)0x81 gives 129.
	 */
	public static int getInt(byte b){
		int[] bytes = checkBit(b);
		int result = 0;
		for(int i=0; i<8; i++){
			result += bytes[i]*power(2, i);
		}
		
		return result;
	}
	
	/**
	 * Computes num raised to count. A count of 0 or less gives 1, and large
	 * results wrap around int.
	 */
	public static int power(int num, int count){
		int result = 1;
		for(int i=0; i<count; i++){
			result *= num; 
		}
		
		return result;
	}
	
	/**
	 * check each bit of the byte.
	 * index 0 is the lowest bit, index 7 is the highest
	 * 
	 * @return an int array of size 8,
	 * holding only 1 or 0
	 */
	public static int[] checkBit(byte b){
		
		int[] result = new int[8];
		byte check = 1;		
		for(int i=0; i<8; i++){
			if((b&check) == 0)
				result[i] = 0;
			else
				result[i] = 1;
			// After the seventh shift the byte cast makes check -128, which still tests bit 7.
			check <<= 1;
		}
		
		return result;
	}
}
