/*
 * Sends one local file and an integer code to a URL as a multipart/form-data POST and returns the
 * reply body as text. The constructor only stores the file, URL and code. uploadFile does the
 * whole exchange on the calling thread: it writes a text part named message, then a part named
 * file streamed in chunks, then the closing boundary, and finally reads the whole response into
 * memory.
 */
package com.quadenex.headimage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.util.Log;

/** Uploads one image file with its message code to the image URL (multipart POST). */
public class FileImageUpload {

	/**
	 * Separates the body's parts: each part opens with two dashes plus this value, and by the
	 * multipart rules it must not occur inside the file bytes.
	 */
	private static final String BOUNDARY = "----quadenexUpload7d4a6d158c9";

	private static final String LINE_END = "\r\n";

	private File mFile;

	private String mUrl;

	private int mMessage;

	public FileImageUpload(Context context, File file, String url, int message) {
		mFile = file;
		mUrl = url;
		mMessage = message;
	}

	/** Blocks until the reply; returns its body, or "" when the upload fails. */
	public String uploadFile() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"message\"" + LINE_END + LINE_END
					+ mMessage + LINE_END
					+ "--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + mFile.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			// The file is copied through an 8 KB buffer, so the whole file is never held in
			// memory.
			InputStream in = new FileInputStream(mFile);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The CRLF ends the file part's data, and the boundary followed by two dashes marks
			// the end of the multipart body.
			out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();
			// Reading the input stream sends the request and waits for the reply; an HTTP error
			// status of 400 or more throws here and lands in the catch, so the caller gets an
			// empty string.
			InputStream reply = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while ((n = reply.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			reply.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.i("FileImageUpload", "upload " + mFile + " failed: " + e);
			return "";
		}
	}
}
