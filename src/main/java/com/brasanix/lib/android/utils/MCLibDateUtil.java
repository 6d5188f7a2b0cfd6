/*
 * Static helpers that parse and format date-time text, and that turn a time from today into a
 * localized relative phrase. Every call builds its own SimpleDateFormat, which uses the default
 * locale and time zone.
 */
package com.brasanix.lib.android.utils;

import android.content.Context;

import com.brasanix.lib.android.R;
import com.brasanix.lib.android.utils.i18n.MCLibStringBundleUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date util. 
 */
public class MCLibDateUtil {
	
	/**
	 * Parses yyyy-MM-dd HH:mm:ss leniently, then formats and reparses the result into a Timestamp,
	 * so an out-of-range field such as a 61st minute rolls over into the next hour. Unparsable
	 * text prints a stack trace and returns null.
	 */
	public static Timestamp getTimestampByTimeString(String time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		String timestampString = format.format(date);
		Timestamp timestamp = Timestamp.valueOf(timestampString);
		return timestamp;
	}
		
	public static String getGenericCurrentTime(){
		// This is the same pattern that getTimeInterval parses, so its output can be fed back
		// there.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date date = Calendar.getInstance().getTime();
		String dateStr = format.format(date); 
		return dateStr;
	}
	
	/**
	 * The long is read as epoch milliseconds in the default time zone.
	 */
	public static String getFormatTime(long time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String dataStr = format.format(time);
		return dataStr;
	}
	
	public static String getFormatDate(long time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		String dateStr = format.format(time);
		return dateStr;
	}
	
	/**
	 * Only times on the current day are rewritten. Within the last hour they become minutes
	 * ago, and zero or negative reads as "just now". Other times that day become whole hours ago,
	 * so 10:50 seen at 11:05 reads as 15 minutes. Unparsable text is returned as is.
	 */
	public static String getTimeInterval(String timeStr, Context context){
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date date;
		try {
			date = format.parse(timeStr);
		} catch (ParseException e) {
			return timeStr;
		}
		
		// These Date getters use the default time zone. The year is an offset from 1900, but both
		// sides of the comparison use it, so the comparison holds.
		int year = date.getYear();
		int month = date.getMonth();
		int day = date.getDate();
		int hours = date.getHours();
		int mins = date.getMinutes();
		
		Date currentTime = new Date();
		
		String resultTimeStr = timeStr;
		if(year == currentTime.getYear() && month == currentTime.getMonth() && day == currentTime.getDate()){
			// Counts whole minutes by truncating division. The parsed text has no seconds, so a
			// time 59 minutes and 59 seconds past the stated minute still counts as 59.
			if((currentTime.getTime() - date.getTime()) / 60000 < 60){
				int minsInterval = (int) ((currentTime.getTime() - date.getTime()) / 60000);
				if(minsInterval <= 0){
					resultTimeStr = context.getResources().getString(R.string.mc_lib_just_now);
				} else {
					String[] args = new String[1];
					args[0] = minsInterval+"";
					resultTimeStr = MCLibStringBundleUtil.resolveString(R.string.mc_lib_mins_interval, args, context);
				}
			} else {
				// Also truncates, so a time 2 hours 50 minutes ago reads as 2 hours.
				int hoursInterval = (int) ((currentTime.getTime() - date.getTime()) / 3600000);
				String[] args = new String[1];
				args[0] = hoursInterval+"";
				resultTimeStr = MCLibStringBundleUtil.resolveString(R.string.mc_lib_hours_interval, args, context);
				
			}
		}
		return resultTimeStr;
	}

}
