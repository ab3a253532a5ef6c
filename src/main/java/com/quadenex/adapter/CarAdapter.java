/*
 * Lists contact names with single selection. changeSelected stores the chosen position in mSelect
 * and asks the list to redraw, and getView then gives that one row a different background from the
 * rest. mSelect starts at -1, so no row is highlighted until the first selection.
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

public class CarAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<PhoneContact> mStrList;
	private Context mContext;
	int mSelect = -1; // 当前选中的位置，-1 表示未选中

	public CarAdapter(Context context, ArrayList<PhoneContact> mStrList) {
		//构造
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mStrList = mStrList;	//设置数据
	}

	public int getCount() {
		return mStrList.size();
	}

	public PhoneContact getItem(int position) {
		return mStrList.get(position);
	}

	public long getItemId(int position) {
		return position;		
	}

	//点击改变被选中的处理
	public void changeSelected(int positon) { //刷新方法
		// Choosing the row that is already selected does not trigger a redraw.
		if (positon != mSelect) {
			mSelect = positon;
			notifyDataSetChanged();
		}
	}

	//根据位置重新加载
	@SuppressLint("ViewHolder")
	public View getView(final int position, View view, ViewGroup parent) {
		// A new row view is inflated on every call and the recycled view is not reused, which is
		// why the ViewHolder lint warning is suppressed.
		view = mInflater.inflate(R.layout.item_comment_reply, null); //加载布局
		final TextView alpha = (TextView) view.findViewById(R.id.tv_comment_reply_text);//获取控件对象
		alpha.setText(getItem(position).getName());
		// Only the row whose position equals mSelect gets white; every other row, including all
		// rows while mSelect is -1, gets the qianhui color.
		if(mSelect == position)   //当被选中时
			view.setBackgroundColor(mContext.getResources().getColor(R.color.white)); //设置成白色
		else  //未被选中时
			view.setBackgroundColor(mContext.getResources().getColor(R.color.qianhui));//设置成浅灰色
		return view;
	}
}
