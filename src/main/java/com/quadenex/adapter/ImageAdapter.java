package com.quadenex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quadenex.R;
import com.quadenex.image.ImageLoader;
import com.quadenex.util.CommonAdapter;
import com.quadenex.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker's grid of device images. A tap selects or unselects a picture; the selected
 * paths are kept in mSeletedImg, which the caller clears once it has read them.
 */
public class ImageAdapter extends CommonAdapter<String> {

	public static List<String> mSeletedImg = new ArrayList<String>();

	private int mMax;

	public ImageAdapter(Context context, List<String> mDatas, int layoutId, int max) {
		super(context, mDatas, R.layout.item_gridview);
		this.mMax = max;
	}

	@Override
	public void convert(ViewHolder holder, final String path) {
		ImageView image = holder.getView(R.id.id_item_image);
		final ImageView select = holder.getView(R.id.id_item_select);
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, image);
		select.setImageResource(mSeletedImg.contains(path) ? R.drawable.img_ok : R.drawable.select);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSeletedImg.contains(path)) {
					mSeletedImg.remove(path);
				} else if (mSeletedImg.size() < mMax) {
					mSeletedImg.add(path);
				} else {
					Toast.makeText(mContext, "最多选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				select.setImageResource(mSeletedImg.contains(path) ? R.drawable.img_ok : R.drawable.select);
			}
		});
	}
}
