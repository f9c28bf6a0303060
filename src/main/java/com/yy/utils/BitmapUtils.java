/*
 * Re-encodes an image file as a JPEG in the app cache directory, scaled so that its longer side is
 * at most 1280 pixels. The first decode reads only the dimensions, which set a power-of-two sample
 * size. The second decode loads the reduced bitmap, and it is then compressed to a new file. Every
 * failure is reported as FileNotFoundException.
 */
package com.yy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * 把 path 处的图片压缩成 JPEG 存到缓存目录，返回新文件路径
	 */
	public static String compressImage(Context context, String path, int quality) throws FileNotFoundException {
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException("" + path);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
		// loaded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// 长边缩到 1280 像素以内
		int sample = 1;
		// For 4000×3000: 4000 > 1280 gives sample 2, 2000 > 1280 gives 4, and 1000 stops the loop.
		// The image is decoded at about 1000×750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			throw new FileNotFoundException("不是图片: " + path);
		}
		// The millisecond timestamp in the name gives each call its own file in the cache
		// directory.
		File out = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.close();
		} catch (IOException e) {
			// IOException is rethrown as FileNotFoundException, so callers handle one checked
			// type.
			throw new FileNotFoundException(e.toString());
		} finally {
			// The bitmap is recycled whether or not writing worked, freeing its pixel memory at
			// once.
			bitmap.recycle();
		}
		return out.getPath();
	}
}
