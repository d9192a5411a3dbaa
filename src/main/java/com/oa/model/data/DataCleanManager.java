/*
 * Both public methods empty a cache folder through deleteContents. It walks the tree depth first
 * and deletes every file and subfolder, but keeps the cache folder itself.
 */
package com.oa.model.data;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears the app's cache folders (the images Volley and the web views keep there).
 */
public class DataCleanManager {

	/** Deletes everything under /data/data/<package>/cache. */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** Deletes everything under the app's cache folder on the external storage, when it is mounted. */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		// A missing cache dir, for example null from getExternalCacheDir, is skipped.
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		// listFiles returns null when the folder cannot be read, which is also skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// A folder must be emptied first because File.delete fails on a non-empty directory.
			// Failed deletes are ignored.
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
