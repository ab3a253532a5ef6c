/*
 * Shows each picture of a forum post in its own cell, loading from its url with a photo
 * placeholder. Cell i shows urls[i], and a position doubles as the item id.
 */
package com.quadenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quadenex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The pictures of a forum post: cell i shows the picture at url i. */
public class BBSInfoAdapter extends BaseAdapter {
	/**
	 * Held without copying; getCount reads its length, so it must not be null.
	 */
	private String[] urls;
	private LayoutInflater inflater;
	private DisplayImageOptions mImageOptions;

	public BBSInfoAdapter(String[] urls, Context context) {
		this.urls = urls;
		inflater = LayoutInflater.from(context);
		// The same placeholder covers loading, a missing url and a failed load. Images are cached
		// in memory and on disk.
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo)
				.showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cast below requires the root of bbs_img to be the ImageView itself.
			convertView = inflater.inflate(R.layout.bbs_img, parent, false);
		}
		// Runs on every bind, because a recycled cell may still show another url.
		ImageLoader.getInstance().displayImage(urls[position], (ImageView) convertView, mImageOptions);
		return convertView;
	}
}
