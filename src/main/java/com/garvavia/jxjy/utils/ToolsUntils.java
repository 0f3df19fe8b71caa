package com.garvavia.jxjy.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class ToolsUntils {

	public static String getDeviceID(Context context){
		String deviceID = null;
		if (context != null && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			// Needs READ_PHONE_STATE permission; returns null without it or when the context is null.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceID = tm.getDeviceId();
		}
		return deviceID;
	}
}
