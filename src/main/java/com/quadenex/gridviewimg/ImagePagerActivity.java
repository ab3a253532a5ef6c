/*
 * Pages through the string array extra "image_urls" full screen, building each page when the pager
 * asks for it. Every page shows a loading view that is hidden once its image loads or fails. The
 * pager starts at "image_index", and the indicator is updated on each page change.
 */
package com.quadenex.gridviewimg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadenex.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A post's pictures full screen, one per page, opened at "image_index" of "image_urls"; the
 * indicator reads "page/total".
 */
public class ImagePagerActivity extends Activity {
	/**
	 * Read from the intent; getCount uses its length, so the extra must be present.
	 */
	private String[] urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		// Defaults to 0, the first picture, when the extra is missing.
		int index = getIntent().getIntExtra("image_index", 0);

		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page is inflated without attaching, then added explicitly below, because
				// instantiateItem must add the page to the container itself.
				View page = LayoutInflater.from(ImagePagerActivity.this).inflate(
						R.layout.image_detail_fragment, container, false);
				final View loading = page.findViewById(R.id.loading);
				ImageLoader.getInstance().displayImage(urls[position],
						(ImageView) page.findViewById(R.id.image), new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// Hidden on success and on failure alike, so a failed load does
								// not leave a spinner running.
								loading.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								loading.setVisibility(View.GONE);
							}
						});
				// The returned page is the key object that isViewFromObject compares by identity
				// and destroyItem removes.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// When index is 0 the page does not change, so no onPageSelected fires; the indicator is
		// set directly on the next line.
		pager.setCurrentItem(index);
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Positions count from 0. Page index 2 of 5 urls gives arguments 3 and 5.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.length));
	}
}
