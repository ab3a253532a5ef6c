package com.quadenex.common;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadenex.listener.IAdapterItem;
import com.quadenex.listener.IAdapterList;

/** A list of items whose row views the IAdapterList builds; the parsers fill getDataList() directly. */
public class TAdapterList<T extends IAdapterItem> extends BaseAdapter {

	/** The caller's tag for this list (e.g. which view holds it). */
	public int mTypes;

	private IAdapterList mListener;

	private List<T> mDataList = new ArrayList<T>();

	public TAdapterList(IAdapterList listener, int types) {
		mListener = listener;
		mTypes = types;
	}

	public List<T> getDataList() {
		return mDataList;
	}

	public void addItem(T item) {
		mDataList.add(item);
	}

	public void removeAll() {
		mDataList.clear();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mDataList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mListener.onItemChanged(position, convertView, parent);
	}
}
