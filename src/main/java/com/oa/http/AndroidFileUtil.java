/*
 * Builds ACTION_VIEW intents for remote images, remote files and local files, with the MIME type
 * looked up from a fixed extension table so the system can pick a matching app. Callers get null
 * for an empty image URL or a missing local file and must check for it before starting the intent.
 */
package com.oa.http;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * Intents that show a file or a URL in the app the phone has for its type (ACTION_VIEW with the
 * MIME type by the file's extension).
 */
public class AndroidFileUtil {
	private static final String[][] MIME_MAP_TABLE = {
			{ "3gp", "video/3gpp" }, { "amr", "audio/amr" }, { "apk", "application/vnd.android.package-archive" },
			{ "avi", "video/x-msvideo" }, { "bmp", "image/bmp" }, { "doc", "application/msword" },
			{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ "gif", "image/gif" }, { "htm", "text/html" }, { "html", "text/html" }, { "jpeg", "image/jpeg" },
			{ "jpg", "image/jpeg" }, { "mp3", "audio/mpeg" }, { "mp4", "video/mp4" }, { "pdf", "application/pdf" },
			{ "png", "image/png" }, { "ppt", "application/vnd.ms-powerpoint" },
			{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ "rar", "application/x-rar-compressed" }, { "txt", "text/plain" }, { "wav", "audio/x-wav" },
			{ "webp", "image/webp" }, { "xls", "application/vnd.ms-excel" },
			{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ "zip", "application/zip" } };

	/** 查看网络图片; null without a URL. */
	public static Intent getHttpImageIntent(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "image/*");
		return intent;
	}

	/** 打开网络文件, typed by the extension ext ("pdf", "doc", ...). */
	public static Intent getHttpFileIntent(String url, String ext) {
		// ext is the bare extension without a dot; "PDF" matches "pdf" after lowercasing.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), getMIMEType(ext));
		return intent;
	}

	/** 打开本地文件; null when the file is not there. */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		String name = file.getName();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK allows the intent to be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The extension is the text after the last dot, so "a.b.docx" gives "docx". A name without
		// a dot passes the whole name as the extension.
		intent.setDataAndType(Uri.fromFile(file), getMIMEType(name.substring(name.lastIndexOf(".") + 1)));
		return intent;
	}

	private static String getMIMEType(String ext) {
		// Locale.ENGLISH keeps lowercasing independent of the device language. A null ext is
		// treated like an empty one and matches no entry.
		String end = ext == null ? "" : ext.toLowerCase(Locale.ENGLISH);
		for (String[] mime : MIME_MAP_TABLE) {
			if (mime[0].equals(end)) {
				return mime[1];
			}
		}
		return "*/*";
	}
}
