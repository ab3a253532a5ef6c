/*
 * Shows a swipeable welcome pager of three full-screen images and moves on to ActivityMain once
 * the user comes to rest on the last page. initData fills the image ids, initUI builds one
 * ImageView per id and hands them to an inline PagerAdapter, and a page-change listener watches
 * the scroll state to leave.
 */
package com.quadenex.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.quadenex.R;

import java.util.ArrayList;
import java.util.List;

public class Welcome extends Activity {
	private List<ImageView> imageViewsList;
	private ViewPager mViewPager;
	private int[] imagesResIds;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_main);
		mViewPager = (ViewPager) findViewById(R.id.vp);
		initData();
		initUI(this);
	}

	private void initData() {
		// The array order is the page order, and its length sets the page count, so the last-page
		// check below follows it.
		imagesResIds = new int[] { R.drawable.welcome1,R.drawable.welcome2,R.drawable.welcome3};
		imageViewsList = new ArrayList<ImageView>();
	}

	private void initUI(Context context) {
		for (int imagerId : imagesResIds) {
			ImageView view = new ImageView(context);
			view.setImageResource(imagerId);
			// FIT_XY stretches each image to fill the page and ignores its aspect ratio.
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(view);

		}
		mViewPager = (ViewPager) findViewById(R.id.vp);
		mViewPager.setFocusable(true);
		// The pages are built ahead of time. instantiateItem attaches the stored view and returns
		// it as the page key, isViewFromObject matches by identity, and destroyItem detaches it,
		// so views are reused, not recreated.
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(imageViewsList
						.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(imageViewsList.get(position));
				return imageViewsList.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return imageViewsList.size();
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Boolean autoPlay = false;
				switch (arg0) {
				// Idle: when a swipe settles on the last page, or a drag there is
				// released, ActivityMain opens. This screen then finishes, so Back does not return
				// to it.
				case ViewPager.SCROLL_STATE_IDLE:
					// With three images, getCount() - 1 is 2, so coming to rest on the third page
					// opens ActivityMain.
					if (mViewPager.getCurrentItem() == mViewPager.getAdapter()
							.getCount() - 1 && !autoPlay) {
						Intent intent = new Intent(Welcome.this,
								ActivityMain.class);
						startActivity(intent);
						finish();
					}
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					autoPlay = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					autoPlay = true;
					break;
				}
			}
		});
	}
}
