/*
 * Binds event rows with a name, time, count and an event picture that ImageLoader loads
 * asynchronously.
 */
package com.quadenex.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.quadenex.R;
import com.quadenex.bean.OrderMe;
import com.quadenex.util.CommonAdapter;
import com.quadenex.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FragmentAventAdapter extends CommonAdapter<OrderMe>{

	private DisplayImageOptions mImageOptions; 
	
	public FragmentAventAdapter(Context context, List<OrderMe> mDatas,
			int layoutId) {
		super(context, mDatas, R.layout.event_item);
		
		// The photo drawable stands in while an image loads, when the URL is empty and when
		// loading fails. Loaded images are cached in memory and on disk.
		this.mImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.photo).showImageForEmptyUri(R.drawable.photo)
			.showImageOnFail(R.drawable.photo)
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).build();
		
	}

	@Override
	public void convert(ViewHolder holder, OrderMe t) {
		holder.setText(R.id.TXT_NAME, t.getAname()).setText(R.id.TXT_TIME, t.getAtime())
		.setText(R.id.TXT_COUNT, t.getBcount());
		ImageView mPic = holder.getView(R.id.IMG_ACTIVE);
		
		// Any exception from starting the image load is printed and swallowed, so the text fields
		// already set on this row still show.
		try{
			ImageLoader.getInstance().displayImage(t.getAmimg(), mPic, mImageOptions);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
