/*
 * Declares one no-argument, no-result callback method for implementers.
 */
package com.quadenex.listener;

public interface IRefreshCallback {

	void needRefresh();
}
