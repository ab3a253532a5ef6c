/*
 * Opens an HTTP connection, decodes the response body into a Bitmap and closes the stream. Any
 * exception is logged and turns into a null result.
 */
package com.quadenex.headimage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class BitmapUtil {

	/** Downloads and decodes the image at url (blocking); null when that fails. */
	public static Bitmap returnBitMap(String url) {
		// Stays null unless decoding succeeds.
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			// The call blocks, so it must run off the main thread. On Android's main thread the
			// network call throws, which is caught below, and the method returns null.
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null when the bytes are not an image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			// Catches every Exception, including a malformed url, so callers only need to check
			// for null.
			Log.i("BitmapUtil", "returnBitMap " + url + ": " + e);
		}
		return bitmap;
	}
}
