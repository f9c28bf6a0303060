/*
 * Turns a picked file: or content: Uri into a local file path. getPath returns the path of a file:
 * Uri as it is. For other schemes it reads the media DATA column through the content resolver.
 * When that gives nothing, or gives no regular file, copyToCache streams the content into a new
 * cache file and returns that file's path. Errors are logged and end in null.
 */
package com.yy.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SystemUtils {

	/**
	 * 取 file: 或 content: 地址对应的文件路径，取不到时返回 null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			LogUtils.e("getPath: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A DATA path that is missing, or that isFile rejects, still falls back to copying the
		// content.
		if (path == null || !new File(path).isFile()) {
			path = copyToCache(context, uri);
		}
		return path;
	}

	// 没有 DATA 列（或文件不可读）时把内容复制到缓存目录
	private static String copyToCache(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			// The millisecond timestamp names each copy, so later picks do not overwrite earlier
			// copies.
			File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
			FileOutputStream fos = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				fos.write(buf, 0, n);
			}
			fos.close();
			in.close();
			return out.getPath();
		} catch (Exception e) {
			LogUtils.e("copyToCache: " + e);
			return null;
		}
	}
}
