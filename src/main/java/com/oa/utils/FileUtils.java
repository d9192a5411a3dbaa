/*
 * Two static lookups that can be chained. getFileExtName cuts the extension from a name, and
 * getResourceId maps it to a drawable id through a chain of lower-cased comparisons, falling back
 * to the unknown-file icon. Example: getResourceId(getFileExtName("Report.DOCX")) gives the doc
 * icon.
 */
package com.oa.utils;

import com.qx.oa.R;

import java.util.Locale;

/**
 * 文件类型: the extension of a file name and the icon that shows a file of that kind.
 */
public class FileUtils {

	/** The text after the last dot as written ("a.JPG" gives "JPG"); "" without a dot. */
	public static String getFileExtName(String fileName) {
		// Only the last dot counts, so "a.tar.gz" gives "gz", a name ending in a dot gives "", and
		// a dot in a folder part of a path counts too.
		int dot = fileName.lastIndexOf(".");
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	/** The icon of a file with the extension ext (any case). */
	public static int getResourceId(String ext) {
		// Locale.ENGLISH keeps the lower-casing independent of the device language, for example
		// for the dotted and dotless i.
		String end = ext.toLowerCase(Locale.ENGLISH);
		if (end.equals("doc") || end.equals("docx") || end.equals("wps")) {
			return R.drawable.icon_file_doc;
		} else if (end.equals("xls") || end.equals("xlsx") || end.equals("et")) {
			return R.drawable.icon_file_xls;
		} else if (end.equals("ppt") || end.equals("pptx") || end.equals("dps")) {
			return R.drawable.icon_file_ppt;
		} else if (end.equals("pdf")) {
			return R.drawable.icon_file_pdf;
		} else if (end.equals("txt") || end.equals("log")) {
			return R.drawable.icon_file_txt;
		} else if (end.equals("jpg") || end.equals("jpeg") || end.equals("png") || end.equals("gif")
				|| end.equals("bmp") || end.equals("webp")) {
			return R.drawable.icon_file_image;
		} else if (end.equals("zip") || end.equals("rar") || end.equals("7z")) {
			return R.drawable.icon_file_zip;
		} else if (end.equals("mp3") || end.equals("amr") || end.equals("wav")) {
			return R.drawable.icon_file_audio;
		} else if (end.equals("mp4") || end.equals("3gp") || end.equals("avi")) {
			return R.drawable.icon_file_video;
		}
		return R.drawable.icon_file_unknown;
	}
}
