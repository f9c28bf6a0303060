/*
 * Checks files below the external storage root.
 */
package com.yy.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * Resolved once when the class loads, ending in "/" so a directory name can be appended.
	 */
	public static final String SDCardPathRoot = Environment.getExternalStorageDirectory().getPath() + "/";

	/**
	 * SD 卡目录 dir 下是否有文件 name
	 */
	public static boolean isFileExist(String dir, String name) {
		// False for a null or empty name and for directories. For dir "pics" and name "a.jpg", it
		// checks <root>/pics/a.jpg.
		return name != null && name.length() > 0 && new File(SDCardPathRoot + dir, name).isFile();
	}
}
