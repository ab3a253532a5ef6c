/*
 * Shows car entries (brand, year, type) in a list grouped by each entry's sort key. A row shows
 * the key as a header letter when its key differs from the previous row's key. The list is
 * expected to be ordered by that key already, so that equal keys sit together.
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

/**
 * 用户车类适配器Adapter
 *
 */
public class CarClassAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<PhoneContact> mStrList;
	private Context mContext;

	public CarClassAdapter(Context context, ArrayList<PhoneContact> mStrList) {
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
		// Each call inflates a fresh row instead of reusing the recycled view.
		view = mInflater.inflate(R.layout.item_list_one_text, null);
		TextView alpha = (TextView) view.findViewById(R.id.alpha);//字母
		TextView txtView = (TextView) view.findViewById(R.id.ID_TXT_INFO);//品牌
		TextView CarYear = (TextView)view.findViewById(R.id.ID_TXT_CAR_YEAR);//车年
		TextView CarType = (TextView)view.findViewById(R.id.RIGHT_CAR_TYPE);//车型

		String currentStr = mStrList.get(position).getContactSort();
		txtView.setText(mStrList.get(position).getCarName());//品牌
		CarYear.setText(mStrList.get(position).getCarYear());//年份
		CarType.setText(mStrList.get(position).getCarType());//车型
		String previewStr;
		// The current key is compared with the previous row's key. With keys A, A, B, headers
		// appear on rows 0 and 2 only. Row 0 is compared with " ", so it shows its header unless
		// its own key is a single space.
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
