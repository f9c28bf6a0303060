/*
 * Process-wide setup. On start it configures the Universal Image Loader singleton once, with
 * memory and disk caching as its defaults. It also builds per-use display options for avatars and
 * welcome images, and holds the static list of opened activities.
 */
package com.calmefen;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class CalmefenApplication extends Application {

	/**
	 * 打开过的页面（BaseActivity / BaseFragmentActivity 在 onCreate 中加入）
	 */
	public static List<Activity> mList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// isInited prevents a second init of the singleton if onCreate runs again in the same
		// process.
		if (!ImageLoader.getInstance().isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
		}
	}

	/**
	 * 用户头像：加载中、地址为空、加载失败时显示占位图
	 */
	public static DisplayImageOptions getUserPhoeoOption() {
		// The same drawable covers loading, empty and failed states, so an avatar slot is never
		// blank.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_utils_photo)
				.showImageForEmptyUri(R.drawable.ic_utils_photo).showImageOnFail(R.drawable.ic_utils_photo)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 欢迎页图片（本地文件），不缓存到磁盘
	 */
	public static DisplayImageOptions getWelcomeImgOption() {
		// Disk caching is off for the welcome image, and considerExifParams applies the file's
		// EXIF orientation.
		return new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true).build();
	}
}
