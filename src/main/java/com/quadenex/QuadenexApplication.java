package com.quadenex;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quadenex.kernel.KernelManager;

/** Sets up what every screen expects before the first one is created. */
public class QuadenexApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Gives the kernel its Context, creates the DatabaseHelper and restores the saved user.
		KernelManager._GetObject().init(this);
		// A new Application (as in each test) replaces the loader set up by the previous one.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
