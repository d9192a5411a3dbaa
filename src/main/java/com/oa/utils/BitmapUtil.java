/*
 * getBitmapOption gives decode options that subsample. compressBmpToFile encodes a bitmap as JPEG,
 * stepping the quality down until the bytes fit the cap, then writes them out. zoomImage rescales
 * to exact pixel dimensions, which may change the aspect ratio.
 */
package com.oa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩与缩放: photos are decoded at a reduced size and rewritten as JPEGs of at most about
 * 100 KB before they are uploaded.
 */
public class BitmapUtil {
	/**
	 * 100 * 1024 = 102400 bytes.
	 */
	private static final int MAX_SIZE = 100 * 1024;

	/** Decoding options that read every inSampleSize-th pixel (2 gives a quarter of the pixels). */
	@SuppressWarnings("deprecation")
	public static BitmapFactory.Options getBitmapOption(int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A deprecated flag, which is why the method suppresses deprecation warnings.
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	/** Writes bmp to file as a JPEG, lowering the quality until it fits MAX_SIZE (or 10%). */
	public static void compressBmpToFile(Bitmap bmp, File file) {
		if (bmp == null) {
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 80;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality steps through 80, 70, and so on down to 10, so there are at most eight encodes.
		// At 10 the loop stops even if the bytes still exceed the cap, and that last result is
		// written.
		while (baos.toByteArray().length > MAX_SIZE && options > 10) {
			baos.reset();
			options -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The image scaled to newWidth x newHeight pixels. */
	public static Bitmap zoomImage(Bitmap bgimage, int newWidth, int newHeight) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		// Separate x and y factors: 400x300 to 200x200 scales by 0.5 and about 0.667, so the
		// picture is squashed rather than cropped.
		matrix.postScale(newWidth / width, newHeight / height);
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
	}
}
