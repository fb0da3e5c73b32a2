package com.tormelin.zone.adapter.creator;

/**
 * The holder of a row's views, kept as the row's tag.
 */
public interface ItemTag extends ViewHolder {
}
