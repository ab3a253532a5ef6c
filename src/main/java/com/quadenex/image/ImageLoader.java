/*
 * Decodes local image files into downsampled bitmaps on a fixed pool of worker threads and shows
 * them in ImageViews, keeping decoded bitmaps in an LRU memory cache. loadImage tags the view with
 * the path and answers cache hits at once. Otherwise it pushes a decode task onto a shared list,
 * and each pool job pops the most recently added task, so the newest requests are decoded first.
 * Results are posted to the main thread and applied only if the view still carries the same tag.
 */
package com.quadenex.image;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads thumbnails of local image files into ImageViews on a small thread pool, newest request
 * first, with a memory cache.
 */
public class ImageLoader {

	public enum Type {
		/** the newest request first */
		LIFO
	}

	private static ImageLoader mInstance;

	private final LruCache<String, Bitmap> mCache;

	private final ExecutorService mPool;

	private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();

	private final Handler mUiHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		mPool = Executors.newFixedThreadPool(threadCount);
		// The cache budget is one eighth of the heap limit in bytes, and sizeOf reports each
		// bitmap's pixel bytes so the two units match; for example, a 200×200 ARGB_8888 bitmap
		// counts 800 × 200 = 160000.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * Only the first call's arguments take effect; later calls return the same instance whatever
	 * they pass.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	/** Shows the image of the file at path in imageView; the view's latest request wins. */
	public void loadImage(final String path, final ImageView imageView) {
		imageView.setTag(path);
		Bitmap cached = mCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Before layout the view reports a size of zero, so the target falls back to a third of
		// the screen width, made square.
		final int width = imageView.getWidth() > 0 ? imageView.getWidth() : imageView.getResources().getDisplayMetrics().widthPixels / 3;
		final int height = imageView.getHeight() > 0 ? imageView.getHeight() : width;
		synchronized (mTasks) {
			// Tasks are queued rather than run directly, because each pool job below takes
			// whatever task is newest when the job runs, not the one added with it.
			mTasks.add(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = decode(path, width, height);
					if (bitmap == null) {
						return;
					}
					// Cached under the path alone, so a later request for the same file reuses
					// this bitmap even for a view of another size.
					mCache.put(path, bitmap);
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							if (path.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable task;
				synchronized (mTasks) {
					task = mTasks.pollLast();
				}
				if (task != null) {
					task.run();
				}
			}
		});
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving once more would still cover the target in both
		// directions. For a 4000×3000 file and a 400×400 target, the sample goes 1 → 2 → 4 and
		// stops because 3000/8 = 375 < 400, which decodes at 1000×750.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
