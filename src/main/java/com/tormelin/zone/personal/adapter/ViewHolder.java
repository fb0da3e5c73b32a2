/*
 * Two public fields and no behaviour. Nothing here loads or checks the picture.
 */
package com.tormelin.zone.personal.adapter;

import android.widget.ImageView;

/**
 * The views of a list row that shows a user's picture, kept in the row's tag, with the address of
 * the picture that it shows.
 */
public class ViewHolder {

	public ImageView imageView;

	public String imageUrl;
}
