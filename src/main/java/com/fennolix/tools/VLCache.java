/*
 * Stores JSON and bitmaps as byte records. The put overloads turn values into bytes, JSON as UTF-8
 * text and bitmaps as PNG, and pass them to putBytes. The getAs readers parse what getBytes
 * returns, giving null when an entry is missing, expired, unreadable or unparseable. The byte
 * methods are synchronized per instance, and get builds a new instance on every call.
 */
package com.fennolix.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File cache in the app's cache directory. Each entry is one file named after the MD5 of its key,
 * holding the time it expires followed by the data. An entry past its lifetime reads as missing
 * and is deleted.
 */
public class VLCache {
	private final File dir;

	private VLCache(File dir) {
		this.dir = dir;
	}

	public static VLCache get(Context context) {
		return new VLCache(new File(context.getCacheDir(), "VLCache"));
	}

	public void put(String key, JSONArray value, int saveSeconds) {
		putBytes(key, value.toString().getBytes(StandardCharsets.UTF_8), saveSeconds);
	}

	public void put(String key, JSONObject value, int saveSeconds) {
		putBytes(key, value.toString().getBytes(StandardCharsets.UTF_8), saveSeconds);
	}

	/**
	 * A null bitmap, as a failed download gives, stores nothing.
	 */
	public void put(String key, Bitmap value, int saveSeconds) {
		if (value == null) {
			return;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored and the bitmap comes back pixel for
		// pixel.
		value.compress(Bitmap.CompressFormat.PNG, 100, png);
		putBytes(key, png.toByteArray(), saveSeconds);
	}

	public JSONArray getAsJSONArray(String key) {
		byte[] data = getBytes(key);
		try {
			return data == null ? null : new JSONArray(new String(data, StandardCharsets.UTF_8));
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONObject getAsJSONObject(String key) {
		byte[] data = getBytes(key);
		try {
			return data == null ? null : new JSONObject(new String(data, StandardCharsets.UTF_8));
		} catch (JSONException e) {
			return null;
		}
	}

	public Bitmap getAsBitmap(String key) {
		byte[] data = getBytes(key);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	private File file(String key) {
		return new File(dir, VLUtils.encodeMD5(key));
	}

	private synchronized void putBytes(String key, byte[] data, int saveSeconds) {
		dir.mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)))) {
			// The expiry is an absolute time in milliseconds: saveSeconds 3600 stored at time T
			// gives T + 3,600,000. Multiplying by 1000L keeps the product a long, so large
			// lifetimes do not overflow int.
			out.writeLong(System.currentTimeMillis() + saveSeconds * 1000L);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private synchronized byte[] getBytes(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
			long expires = in.readLong();
			if (System.currentTimeMillis() > expires) {
				in.close();
				f.delete();
				return null;
			}
			// The payload size is the file length minus the 8-byte expiry long. A file shorter
			// than 8 bytes fails in readLong and reads as null.
			byte[] data = new byte[(int) f.length() - 8];
			in.readFully(data);
			return data;
		} catch (IOException e) {
			return null;
		}
	}
}
