/*
 * Returns a pseudo-random id from zero through 9999999 using a fresh Random.
 */
package com.brasanix.android.utils;

import java.util.Random;

public class MathUtil {

	/**
	 * 生成一个小于10000000的随机id
	 */
	public static int generateId(){
		Random ran = new Random();
		int id = ran.nextInt(10000000);
		
		return id;
	}
}
