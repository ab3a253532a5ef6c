package com.quadenex.listener;

/** A row of an AdapterList / TAdapterList. */
public interface IAdapterItem {

	long getId();

	int getViewType();

	int getViewSubType();
}
