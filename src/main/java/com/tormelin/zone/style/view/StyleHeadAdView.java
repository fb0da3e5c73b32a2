/*
 * Lays out two equal ad images side by side, built in code with the ids of IMAGE_IDS. setColNum
 * picks how many show, setData pulls each item's img into the image at the same index, and every
 * tap goes to one listener with the whole ad group as the view's tag.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.jiasoft.novelking.R;

import java.util.List;

/**
 * The ad images at the head of a store page, side by side (iv_img1, iv_img2).
 */
public class StyleHeadAdView extends LinearLayout {

    private static final int[] IMAGE_IDS = {R.id.iv_img1, R.id.iv_img2};

    private IDrawablePullover pullover;
    private final ImageView[] images = new ImageView[IMAGE_IDS.length];

    public StyleHeadAdView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < images.length; i++) {
            images[i] = new ImageView(context);
            images[i].setId(IMAGE_IDS[i]);
            images[i].setScaleType(ImageView.ScaleType.FIT_XY);
            // Width 0 with weight 1 splits the row's width equally among the visible images; the
            // height is fixed at 70dp.
            LayoutParams params = new LayoutParams(0, AppUtils.dpToPx(70), 1);
            params.leftMargin = i == 0 ? 0 : AppUtils.dpToPx(10);
            addView(images[i], params);
        }
    }

    public void setDrawablePullover(IDrawablePullover pullover) {
        this.pullover = pullover;
    }

    /** How many images show (at most two). */
    public void setColNum(int count) {
        for (int i = 0; i < images.length; i++) {
            // The first image always shows: setColNum(0) shows one and setColNum(5) shows both, as
            // the loop stops at the array's length.
            images[i].setVisibility(i < Math.max(1, count) ? View.VISIBLE : View.GONE);
        }
    }

    public void setData(List<ProtocolData.PortalItem_Style18_Child> items) {
        for (int i = 0; i < images.length; i++) {
            // Items past the second are ignored, and an image with no item keeps what it showed
            // before.
            if (items != null && i < items.size() && pullover != null) {
                pullover.pullForImageView(items.get(i).img, images[i]);
            }
        }
    }

    /** Each image, tagged with the ad item, goes to listener when tapped. */
    public void setOnItemClickListener(View.OnClickListener listener, ProtocolData.PortalItem_Style18 item) {
        for (ImageView image : images) {
            image.setTag(item);
            image.setOnClickListener(listener);
        }
    }
}
