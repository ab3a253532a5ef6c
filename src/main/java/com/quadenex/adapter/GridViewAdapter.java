/*
 * Shows partsBean items as a two-column grid of item_home_parts cells, each with a name, details
 * and an image. Thin border lines are drawn so the cells form a table. An odd-sized list is padded
 * with one blank cell so the last row is full. Cell size comes from the grid width given to the
 * constructor, while image size comes from notifys.
 */
package com.quadenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadenex.R;
import com.quadenex.bean.partsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private List<partsBean> list = new ArrayList<partsBean>();
	private LayoutInflater inflater;
	private Context context;
	private int mGridViewWidth;
	// 获取图片加载实例
	private DisplayImageOptions mImageOptions;

	/**
	 * One params object shared by every cell's image; notifys sizes it, and until then it is 0 by
	 * 0.
	 */
	private ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(0, 0);

	private int w;
	private int h;

	public GridViewAdapter(Context context, List<partsBean> list, int width, int h,
			int w) {
		this.context = context;
		this.list = list;
		mGridViewWidth = width;
		inflater = LayoutInflater.from(context);
		this.h = h;
		this.w = w;
		// Every load shows the photo drawable while loading, for a missing URI and on failure.
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo)
				.showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Image width is a third of w and height is h, e.g. a w of 900 gives a width of 300; the
	 * redraw applies this to all cells.
	 */
	public void notifys(int h, int w) {
		this.params.width = w / 3;
		this.params.height = h;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds an odd size up to an even one: 5 items give (5/2+1)*2 = 6 cells, 4 give 4, and 0
		// gives 0.
		return list.size() % 2 != 0 ? (list.size() / 2 + 1) * 2 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_parts, null);
			viewholder = new Viewholder(convertView, list.size());
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				0, 0);
		// Each cell is half the grid width wide and a third of it tall, e.g. a width of 720 gives
		// 360 by 240.
		lp.width = mGridViewWidth / 2;
		lp.height = mGridViewWidth / 3;

		convertView.setLayoutParams(lp);
		viewholder.update(list, position);

		viewholder.imageView.setLayoutParams(params);
		return convertView;
	}

	public class Viewholder {
		private int size;
		private TextView txtName;
		private TextView TxtContext;
		private View top, bottom, left, right;
		private RelativeLayout ll;
		private ImageView imageView;

		public Viewholder(View convertView, int size) {
			this.size = size;
			this.txtName = (TextView) convertView
					.findViewById(R.id.ID_TXT_SCORE);
			this.TxtContext = (TextView)convertView.findViewById(R.id.ID_TXT_INTYO);
			this.top = convertView.findViewById(R.id.top_line);
			this.bottom = convertView.findViewById(R.id.bottom_line);
			this.left = convertView.findViewById(R.id.left_line);
			this.right = convertView.findViewById(R.id.right_line);
			this.ll = (RelativeLayout) convertView.findViewById(R.id.ll);
			this.imageView = (ImageView) convertView
					.findViewById(R.id.ID_IMG_SHOP);
		}

		public void update(final List<partsBean> list, final int position) {
			// 列表为奇数时最后一格为空白占位
			if (list.size() > position) {
				this.txtName.setText(list.get(position).getParam_name());
				this.TxtContext.setText(list.get(position).getParamdetails());
				ImageLoader.getInstance().displayImage(
						list.get(position).getParam_imgpath(), imageView,
						mImageOptions);
			} else {
				this.txtName.setText("");
				this.TxtContext.setText("");
				// no URI: the empty-URI placeholder, as a newly inflated cell shows
				ImageLoader.getInstance().displayImage(null, imageView,
						mImageOptions);
			}
			// Only the first row, positions 0 and 1, draws a top line.
			if (position < 2) {
				this.top.setVisibility(View.VISIBLE);
			} else {
				this.top.setVisibility(View.GONE);
			}
			// Even positions (left column) hide the right line and odd positions show it; the left
			// and bottom lines always show.
			if ((position + 1) % 2 != 0) {
				this.right.setVisibility(View.GONE);
			} else {
				this.right.setVisibility(View.VISIBLE);
			}
			this.left.setVisibility(View.VISIBLE);
			this.bottom.setVisibility(View.VISIBLE);
		}

	}

}
