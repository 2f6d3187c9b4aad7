/*
 * Holds app-wide constants and builds folder paths under external storage. Every path getter adds
 * a part to the path from the level below it. Each returns null when storage is not mounted, and
 * that null passes up to the img, photo and apk getters. isChinese is a public mutable flag shared
 * by all callers.
 */
package cn.norberio.tools;

import android.os.Environment;

public class ToolVariable {
	private static final String appName = "ontime";
	private static final String DATABASE_NAME = "always_on_time.db";
	private static final String updateXML = "http://www.ontime-app.example/Android/version.xml";
	public static boolean isChinese = false;
	
	public static String getDatabaseName() {
		return DATABASE_NAME;
	}
	
	public static String getImgPath() {
		String path = getMyExternalStoragePath();
		if (path == null) return null;
		return path + "/img/";
	}
	
	public static String getPhotoPath() {
		String path = getMyExternalStoragePath();
		if (path == null) return null;
		return path + "/photo/";
	}
	
	public static String getApkPath() {
		String path = getMyExternalStoragePath();
		if (path == null) return null;
		return path + "/apk/";
	}
	
	public static String getMyExternalStoragePath() {
		String path = getExternalStoragePath();
		if (path == null) return null;
		return path + "/" + appName;
	}
	
	public static String getExternalStoragePath() {
		// Returns null unless the state is MEDIA_MOUNTED. For example, a root of
		// /storage/emulated/0 gives an image path of /storage/emulated/0/ontime/img/.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getPath() : null;
	}
	
	public static String getUpdatexml() {
		return updateXML;
	}
}
