/*
 * String-based date helpers. Each method builds its own SimpleDateFormat on every call, so no
 * formatter state is shared between calls, and all parsing and formatting use the default time
 * zone and locale.
 */
package com.garvavia.jxjy.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	/**
	 * @Description 计算两个日期相差的天数
	 * @param smdate 较小的时间
	 * @param bdate  较大的时间
	 * @return	相差天数
	 * @throws ParseException
	 */
	public static int daysBetween(String smdate,String bdate) throws ParseException
	{    
	    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");    
	    Calendar cal = Calendar.getInstance();    
	    cal.setTime(sdf.parse(smdate));    
	    long time1 = cal.getTimeInMillis();                 
	    cal.setTime(sdf.parse(bdate));    
	    long time2 = cal.getTimeInMillis();         
	    // The millisecond difference is divided by 86,400,000 and truncated. A two-day gap of
	    // 172,800,000 ms yields 2, and a reversed pair yields a negative count.
	    long between_days=(time2-time1)/(1000*3600*24);     
	    return Integer.parseInt(String.valueOf(between_days));           
	}  
	
	/**
	 * @Description 获取今天的日期
	 */
	public static String getTodayDate(){
		Date d = new Date();    
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");		
        String str = sdf.format(d);
        return str;
	}
	
	public static String getCurrentTime(){
		Date d = new Date();    
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
        String str = sdf.format(d);
        return str;
	}
	
	public static int compare_date(String DATE1, String DATE2) {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {

				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {

				return -1;
			} else {

				return 0;
			}
		} catch (Exception exception) {

			exception.printStackTrace();
		}
		// Reached only when either string fails to parse, so unparsable input compares as equal
		// (0).
		return 0;
	}
	
}
