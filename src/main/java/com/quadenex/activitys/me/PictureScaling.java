package com.quadenex.activitys.me;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks a picture for upload and saves it under the forum folder. */
public class PictureScaling {

	/** Decodes the picture at srcPath scaled down to fit 480x800. */
	public Bitmap getimage(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int scale = 1;
		while (opts.outWidth / scale > 480 || opts.outHeight / scale > 800) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(srcPath, opts);
	}

	/** Writes bm as a JPEG to /sdcard/zhaochefu/bbs/ + name; false for no bitmap or an IO error. */
	public static boolean saveBBS(Bitmap bm, String name) {
		if (bm == null) {
			return false;
		}
		try {
			File file = new File("/sdcard/zhaochefu/bbs/" + name);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return true;
		} catch (IOException e) {
			Log.i("PictureScaling", e.toString());
			return false;
		}
	}
}
