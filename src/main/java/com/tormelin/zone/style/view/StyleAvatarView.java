/*
 * Shows a user's picture: setAvatarUrl puts up the default avatar and asks the pullover, if one is
 * set, to replace it from the url; setLinkEnabled only switches clickability.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tormelin.common.data.IDrawablePullover;
import com.jiasoft.novelking.R;

/**
 * A user's picture in a comment; a tap opens the user's page when its link is on.
 */
public class StyleAvatarView extends ImageView {

    private IDrawablePullover pullover;

    public StyleAvatarView(Context context) {
        super(context);
    }

    public StyleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawablePullover(IDrawablePullover pullover) {
        this.pullover = pullover;
    }

    public void setAvatarUrl(String url) {
        // The default goes up first so a picture from an earlier url never stays while the new one
        // loads, and it stays for good when no pullover is set.
        setImageResource(R.drawable.default_avatar);
        if (pullover != null) {
            pullover.pullForImageView(url, R.drawable.default_avatar, this);
        }
    }

    /** Whether a tap on the picture opens the user's page. */
    public void setLinkEnabled(boolean enabled) {
        setClickable(enabled);
    }
}
