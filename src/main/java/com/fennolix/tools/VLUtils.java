package com.fennolix.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.Html;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers shared by the data helpers, models and screens.
 */
public class VLUtils {

	/**
	 * True on a large or extra-large screen.
	 */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Decodes the HTML entities of feed text, e.g. "A &amp; B" gives "A & B".
	 */
	public static String textDecode(String text) {
		return Html.fromHtml(text).toString().trim();
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String encodeMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The app's external files directory plus subdir when external storage is mounted, else the
	 * cache directory plus subdir; the directory is created.
	 */
	public static String getExtOrCacheDir(Context context, String subdir) {
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalFilesDir(null);
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, subdir);
		dir.mkdirs();
		return dir.getPath();
	}
}
