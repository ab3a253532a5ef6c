/*
 * Fixes TAdapterList's type parameter to IAdapterItem for callers that hold plain items.
 */
package com.quadenex.common;

import com.quadenex.listener.IAdapterItem;
import com.quadenex.listener.IAdapterList;

public class AdapterList extends TAdapterList<IAdapterItem> {

	public AdapterList(IAdapterList listener, int types) {
		super(listener, types);
	}
}
