/*
 * Lists city names grouped under header letters. Each row compares its sort key with the previous
 * row's, and it shows the key as a header only where the key changes.
 */
package com.quadenex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadenex.R;
import com.quadenex.bean.PhoneContact;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<PhoneContact> mStrList;
	private Context mContext;

	public CityAdapter(Context context, ArrayList<PhoneContact> mStrList) {
		this.mContext = context;						//获取上下文
		this.mInflater = LayoutInflater.from(mContext);	//上下文布局
		this.mStrList = mStrList;	//数据
	}

	public int getCount() {
		return mStrList.size();
	}

	public Object getItem(int position) {
		return mStrList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	public View getView(final int position, View view, ViewGroup parent) {
		// Each call inflates a new row and ignores the recycled view.
		view = mInflater.inflate(R.layout.item_list_city_info, null);
		TextView alpha = (TextView) view.findViewById(R.id.alpha);//字母
		TextView txtView = (TextView) view.findViewById(R.id.ID_TXT_INFO);//名称

		String currentStr = mStrList.get(position).getContactSort();
		txtView.setText(mStrList.get(position).getName());
		String previewStr;
		// The first row has no previous entry, so it is compared with " " and normally gets a
		// header. For keys B, B, C, the headers show on rows 0 and 2.
		if (position - 1 >= 0) {
			previewStr = mStrList.get(position - 1).getContactSort();
		} else {
			previewStr = " ";	
		}
		if (!previewStr.equals(currentStr)) {
			alpha.setVisibility(View.VISIBLE);
			alpha.setText(currentStr);
		} else {
			alpha.setVisibility(View.GONE);
		}
		return view;
	}
}
