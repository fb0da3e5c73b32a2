package com.tormelin.zone.adapter.creator;

/**
 * Marker type for view tags. Creators treat a ViewHolder2 tag as a sign that a convertView can be
 * reused.
 */
public interface ViewHolder2 {

}
