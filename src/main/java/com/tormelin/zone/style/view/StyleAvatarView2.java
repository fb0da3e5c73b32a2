/*
 * Wraps one ImageView that fills the frame; callers reach it through getAvatarView to load or set
 * the picture.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A user's avatar in a list row: a frame holding the avatar image.
 */
public class StyleAvatarView2 extends FrameLayout {

	private final ImageView avatarView;

	public StyleAvatarView2(Context context) {
		this(context, null);
	}

	public StyleAvatarView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		avatarView = new ImageView(context);
		// FIT_CENTER keeps the picture's aspect ratio inside the frame, so a non-square image
		// leaves empty bands rather than being cut.
		avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The image that shows the avatar. */
	public ImageView getAvatarView() {
		return avatarView;
	}
}
