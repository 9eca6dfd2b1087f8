/*
 * Shrinks images read from file paths, using two BitmapFactory passes: a bounds-only read to get
 * the dimensions, then a sampled decode. One method halves the image until both sides fit within
 * 256 pixels. The other samples by a target width and re-encodes the result, but only for files
 * larger than UP_MAX_SIZE bytes. Three name helpers insert a size suffix before the file
 * extension.
 */
package com.daltatia.cherokee.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Function: Bitmap帮助类.
 */

public class BitMapHelpr {

	// 超过此大小(字节)的图片上传前先压缩
	public static long UP_MAX_SIZE = 1024;

	/**
	 * 等比压缩图片尺寸.
	 * 
	 * @param path
	 *            the image path
	 * @return the bitmap
	 */
	public static Bitmap revitionImageSize(String path) {
		// Stays null if reading fails before the full decode.
		Bitmap result = null;

		try {
			// The bounds pass consumes the stream, so the file is reopened for the real decode.
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int i = 0;
			// Finds the smallest shift i that brings both sides to 256 or less; for 1000x600, i=2
			// gives 250x150, so inSampleSize is 4.
			while (true) {
				if ((options.outWidth >> i <= 256) && (options.outHeight >> i <= 256)) {
					in = new BufferedInputStream(new FileInputStream(new File(path)));
					options.inSampleSize = (int) Math.pow(2.0D, i);
					options.inJustDecodeBounds = false;
					result = BitmapFactory.decodeStream(in, null, options);
					in.close();
					break;
				}
				i += 1;
			}

		} catch (IOException e) {
			// Returns result as it stands when the exception is thrown.
			return result;
		}

		return result;
	}

	/**
	 * Files at or below UP_MAX_SIZE bytes are returned raw through getBytes. Larger ones are
	 * decoded at a reduced sample and compressed to a byte stream. Null comes back on decode or
	 * read failure.
	 */
	public static InputStream revitionImageSize(String imagePath, int nWidth) {
		InputStream inputStream = null;
		try {
			File file = new File(imagePath);
			byte[] imageBytes = null;
			if (file.length() > UP_MAX_SIZE) {
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, options);
				in.close();
				// The sample is the source width over the target width, truncated: 1000 / 300
				// gives 3.
				int nSample = (int) (options.outWidth / ((float) nWidth));
				// A source narrower than nWidth gives 0, which is raised to 1 (no subsampling).
				if (nSample <= 0) {
					nSample = 1;
				}
				in = new BufferedInputStream(new FileInputStream(file));
				options.inSampleSize = nSample;
				options.inJustDecodeBounds = false;

				Bitmap newBitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				if (newBitmap == null) {
					return null;
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// JPEG unless the path ends in .png or .PNG.
				Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
				if (isJGP(imagePath)) {
					compressFormat = Bitmap.CompressFormat.JPEG;
				} else if (isPNG(imagePath)) {
					compressFormat = Bitmap.CompressFormat.PNG;
				}

				// Quality 100; the PNG format ignores this value.
				newBitmap.compress(compressFormat, 100, bos);
				imageBytes = bos.toByteArray();
			} else {
				imageBytes = getBytes(imagePath);
			}
			// getBytes returns null on error, which leaves the stream null.
			if (imageBytes != null) {
				inputStream = new ByteArrayInputStream(imageBytes);
			}
		} catch (IOException e1) {
		}
		return inputStream;
	}

	/**
	 * Reads the whole file in 1024-byte chunks; any exception prints a stack trace and returns
	 * null.
	 */
	private static byte[] getBytes(String filePath) {
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1024];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	private static boolean isJGP(String imagePath) {
		// Case must be all lower or all upper, so ".Jpg" does not match.
		return imagePath.endsWith(".JPG") || imagePath.endsWith(".jpg") || imagePath.endsWith(".JPEG")
				|| imagePath.endsWith(".jpeg");
	}

	private static boolean isPNG(String imagePath) {
		return imagePath.endsWith(".png") || imagePath.endsWith(".PNG");
	}

	/**
	 * 小图.
	 * 
	 * @param fileName
	 *            the file name
	 * @return the string
	 */
	public static String formatMinFilename(String fileName) {

		String result = fileName;
		// Inserts the suffix before the last dot, so "a/b.jpg" becomes "a/b_133_100.jpg". Empty
		// input, or input with no dot, is returned unchanged. A dot in a directory name counts if
		// the file itself has none.
		if (!TextUtils.isEmpty(fileName)) {
			int index = fileName.lastIndexOf(".");
			if (-1 != index) {
				String pathPrefix = fileName.substring(0, index);
				String type = fileName.substring(index);
				result = pathPrefix + "_133_100" + type;
			}
		}
		return result;
	}

	/**
	 * 中图.
	 * 
	 * @param fileName
	 *            the file name
	 * @return the string
	 */
	public static String formatMiddleFilename(String fileName) {

		String result = fileName;
		// Same rule as formatMinFilename with suffix "_307_230".
		if (!TextUtils.isEmpty(fileName)) {
			int index = fileName.lastIndexOf(".");
			if (-1 != index) {
				String pathPrefix = fileName.substring(0, index);
				String type = fileName.substring(index);
				result = pathPrefix + "_307_230" + type;
			}
		}
		return result;
	}

	/**
	 * 大图.
	 * 
	 * @param fileName
	 *            the file name
	 * @return the string
	 */
	public static String formatLargeFilename(String fileName) {

		String result = fileName;
		// Same rule as formatMinFilename with suffix "_640_480".
		if (!TextUtils.isEmpty(fileName)) {
			int index = fileName.lastIndexOf(".");
			if (-1 != index) {
				String pathPrefix = fileName.substring(0, index);
				String type = fileName.substring(index);
				result = pathPrefix + "_640_480" + type;
			}
		}
		return result;
	}

}
