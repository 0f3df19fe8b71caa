/*
 * Reports external storage space in megabytes, computed from StatFs block counts times block size,
 * and returns 0 when storage is not mounted.
 */
package com.garvavia.jxjy.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtils {

	/**
	 * 获取安卓内置卡可用空间大小（M）
	 */
	public static long getAvailaleSize() {  
		if (Environment.getExternalStorageState().equals(  
				Environment.MEDIA_MOUNTED)) {// 首先判断一下外部存储设备是否存在  
			File file = Environment.getExternalStorageDirectory();  
			StatFs stat = new StatFs(file.getPath());  
			long blockSize = stat.getBlockSize();  
			long availableBlocks = stat.getAvailableBlocks();  
			// Both factors are longs, so the byte product does not overflow int. For example,
			// 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, which two integer divisions
			// by 1024 truncate to 3906.
			return availableBlocks * blockSize/1024/1024;  
		} else {  
			return 0;  
		}  
	}  


	/**
	 * 获取安卓内置卡总空间大小（M）
	 */
	@SuppressWarnings("deprecation")
	public static long getAllSize() {  
		if (Environment.getExternalStorageState().equals(  
				Environment.MEDIA_MOUNTED)) {// 首先判断一下外部存储设备是否存在  
			File file = Environment.getExternalStorageDirectory();  
			StatFs stat = new StatFs(file.getPath());  
			long blockSize = stat.getBlockSize();  
			long totalBlocks=stat.getBlockCount();
			return totalBlocks * blockSize /1024/1024;  
		} else {  
			return 0;  
		}  
	}  

}
