package com.garvavia.jxjy.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ToolsUntils {

	public static String getDeviceID(Context context){
		String deviceID = null;
		if (context != null) {
			// Needs READ_PHONE_STATE permission; returns null when the context is null.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceID = tm.getDeviceId();
		}
		return deviceID;
	}
}
