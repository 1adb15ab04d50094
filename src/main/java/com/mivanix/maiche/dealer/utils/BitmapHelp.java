/*
 * Picks an image cache directory and builds one shared xUtils BitmapUtils over it. getCacheDir
 * prefers a per-package image folder on mounted external storage and otherwise falls back to the
 * app's internal cache path. It then makes sure that path is a directory. getBitmapUtils calls
 * getCacheDir on first use.
 */
package com.mivanix.maiche.dealer.utils;

import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;

import java.io.File;

public class BitmapHelp {
	private BitmapHelp() {
	}

	private static BitmapUtils bitmapUtils;

	public static String getCacheDir(Context appContext) {
		String cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String cacheRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + appContext.getPackageName() + "/image/";
			
			File cacheDirFile = new File(cacheRoot);
			if (!cacheDirFile.exists()) {
				cacheDirFile.mkdirs();
			}
			
			cacheDir = cacheDirFile.getPath();
		}
		
		if(cacheDir == null){
			cacheDir = "/data/data/" + appContext.getPackageName() + "/cache";
		}
		
		try {
			File cacheDirFile = new File(cacheDir);
			// A plain file sitting at this path is deleted, so that mkdirs can create the
			// directory.
			if (cacheDirFile.exists() && !cacheDirFile.isDirectory()) {
				cacheDirFile.delete();
			}
			
			if (!cacheDirFile.exists()) {
				cacheDirFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cacheDir;
	}

	public static BitmapUtils getBitmapUtils(Context appContext) {
		// Created lazily. Later calls return the first instance, whatever context they pass.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext, getCacheDir(appContext));
		}
		return bitmapUtils;
	}
}
