/*
 * Fires one short vibration pattern through the system vibrator service; the repeat index -1 plays
 * it once without looping.
 */
package com.brasanix.android.utils;

import android.content.Context;
import android.os.Vibrator;

public class PhoneVibratorUtil {

	public static void shotVibratePhone(Context context){
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {800,50,400,30}; // 停止 开启 停止 开启  
        vibrator.vibrate(pattern,-1); 
	}
}
