package com.tormelin.zone.adapter.creator;

/**
 * Marker type for view tags. Creators treat a ViewHolder tag as a sign that a convertView can be
 * reused.
 */
public interface ViewHolder {

}
