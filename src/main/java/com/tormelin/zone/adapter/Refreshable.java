/*
 * Single-method callback held in FormItem.callback to trigger a refresh.
 */
package com.tormelin.zone.adapter;

public interface Refreshable {
	void refresh();
}
