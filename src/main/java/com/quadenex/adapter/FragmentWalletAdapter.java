/*
 * Binds each Commission to a wallet_item row, showing its begin and end texts and an image that
 * ImageLoader loads from getImgParma.
 */
package com.quadenex.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.quadenex.R;
import com.quadenex.bean.Commission;
import com.quadenex.util.CommonAdapter;
import com.quadenex.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FragmentWalletAdapter extends CommonAdapter<Commission> {
	// 获取图片加载实例
	private DisplayImageOptions mImageOptions;

	public FragmentWalletAdapter(Context context, List<Commission> mDatas,
			int layoutId) {
		super(context, mDatas, R.layout.wallet_item);
		// Built once and reused for every row's image, with memory and disk caching.
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(0).showImageForEmptyUri(0).showImageOnFail(0)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

	}

	@Override
	public void convert(ViewHolder holder, Commission t) {
		holder.setText(R.id.TXT_IMG_BEGIN, t.getImgBegin())
		.setText(R.id.TXT_IMG_END, t.getImgEnd());
		ImageView imageView = (ImageView)holder.getView(R.id.IMG_ACTIVE);
		ImageLoader.getInstance().displayImage(t.getImgParma(), imageView, mImageOptions);

	}

}
