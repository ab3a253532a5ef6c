package com.quadenex.listener;

import android.view.View;
import android.view.ViewGroup;

/** Builds the row views of an AdapterList / TAdapterList. */
public interface IAdapterList {

	View onItemChanged(int position, View convertView, ViewGroup parent);
}
