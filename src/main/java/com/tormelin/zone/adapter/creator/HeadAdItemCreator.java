/*
 * Builds a list row that wraps a StyleHeadAdView in a padded vertical LinearLayout and binds it to
 * the first child of a FormChild, a PortalItem_Style18. Clicks on the two ad images are
 * rate-limited, tracked when the host is BookStoreActivity, and passed to the form's styleListener
 * as WIN_AD with the matching item's href. The creator keeps the last bound FormChild in `data`,
 * which createView, bindHolder and the click listener all share. A repeated bind with the same
 * object is skipped, and a freshly built row clears the field so that it is bound.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.tormelin.EventTracker;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.style.view.StyleHeadAdView;
import com.jiasoft.novelking.R;

import java.util.ArrayList;

public class HeadAdItemCreator extends BaseCreator<FormChild> {

    public static final String TAG = HeadAdItemCreator.class.getName();

    public HeadAdItemCreator() {
    }

    public class HeadAdHolder implements ViewHolder {
        public StyleHeadAdView adView;
    }

    /**
     * An inner class, so onClick reads the creator's `data` when the click happens. Its
     * styleListener belongs to the FormChild bound most recently, not necessarily to the row that
     * was clicked.
     */
    public class HeadAdClickListener implements View.OnClickListener {

        private static final int CLICK_KEY = 19890928;

        @Override
        public void onClick(View view) {
            // 限制短时间多次点击
            if (AppUtils.canClick(CLICK_KEY, 1000)) {
                // A null tag or a null item list ends the click before any tracking or dispatch
                // takes place.
                ProtocolData.PortalItem_Style18 tag = (ProtocolData.PortalItem_Style18) view.getTag();
                if (tag == null || tag.items == null) {
                    return;
                }
                Context context = view.getContext();
                // Tracking only happens in BookStoreActivity when the static currentTabIndex is 0
                // or 4. On other tabs or hosts the click is still dispatched, just not tracked.
                if (context instanceof BookStoreActivity) { // 书城
                    if (BookStoreActivity.currentTabIndex == 0) { // 首页
                        if (view.getId() == R.id.iv_img1) {
                            EventTracker.trackEventWithValue(context, "30014", "书城_首页_左边广告");
                        } else if (view.getId() == R.id.iv_img2) {
                            EventTracker.trackEventWithValue(context, "30015", "书城_首页_右边广告");
                        }
                    } else if (BookStoreActivity.currentTabIndex == 4) { // 免费
                        if (view.getId() == R.id.iv_img1) {
                            EventTracker.trackEventWithValue(context, "30016", "书城_免费_左边广告");
                        } else if (view.getId() == R.id.iv_img2) {
                            EventTracker.trackEventWithValue(context, "30017", "书城_免费_右边广告");
                        }
                    }
                }

                // The url stays empty unless the clicked id has a matching item. For example, with
                // one item in the list, a click on iv_img2 fails size > 1, and nothing is
                // dispatched.
                String url = "";
                int size = tag.items.size();
                switch (view.getId()) {
                    case R.id.iv_img1: {
                        if (size > 0) {
                            url = tag.items.get(0).href;
                        }
                        break;
                    }
                    case R.id.iv_img2: {
                        if (size > 1) {
                            url = tag.items.get(1).href;
                        }
                        break;
                    }
                }

                // There must be a bound FormChild with a styleListener. The last two arguments
                // passed are null.
                if (!TextUtils.isEmpty(url) && data.styleListener != null) {
                    data.styleListener.onStyleClick(NdDataConst.FormStyle.WIN_AD, url, null, null);
                }
            }
        }
    }

    /**
     * The FormChild last bound. It is compared by identity in bindHolder and read by the click
     * listener.
     */
    private FormChild data;

    /**
     * A single listener instance is shared by every row this creator builds.
     */
    public HeadAdClickListener clickListener = new HeadAdClickListener();

    @Override
    public View createView(Context context, IDrawablePullover drawablePullover, FormChild data, View convertView, ViewGroup parent) {
        HeadAdHolder holder;
        View itemView = null;
        // A convertView without a ViewHolder tag is replaced by a new layout. The padding of 20 is
        // in raw pixels, not dp.
        if (null == convertView || !(convertView.getTag() instanceof ViewHolder)) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(20, 20, 20, 20);
            itemView = layout;

            StyleHeadAdView adView = new StyleHeadAdView(context);
            layout.addView(adView);

            holder = new HeadAdHolder();
            holder.adView = adView;
            // Clearing the field makes bindHolder run for the new view even when the same
            // FormChild is passed again.
            this.data = null;
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (HeadAdHolder) convertView.getTag();
        }

        bindHolder(holder, data, drawablePullover, context);

        return itemView;
    }

    /**
     * The bind is skipped when the same FormChild object is passed again. Otherwise the data is
     * recorded and the ad view gets the pullover, the column count from style.num, the items, and
     * the shared click listener with the style.
     */
    protected void bindHolder(HeadAdHolder holder, FormChild data, IDrawablePullover drawablePullover, Context context) {
        if (this.data == data) {
            return;
        }
        this.data = data;
        // Requires children to be a non-empty ArrayList whose first element is a
        // PortalItem_Style18. Any other shape throws here.
        ProtocolData.PortalItem_Style18 style = (ProtocolData.PortalItem_Style18) ((ArrayList<?>) this.data.children).get(0);
        holder.adView.setDrawablePullover(drawablePullover);
        holder.adView.setColNum(style.num);
        holder.adView.setData(style.items);
        holder.adView.setOnItemClickListener(clickListener, style);
    }

    public AbsListView.LayoutParams createItemLayoutParams(Context c) {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        // The 70 dip size is converted through AppUtils and 0.5 is added so that the int cast
        // rounds to nearest. A conversion giving 192.5 becomes 193.0 and then 193. This replaces
        // the MATCH_PARENT height set on the previous line.
        layoutParams.height = (int) (AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70) + 0.5);
        return layoutParams;
    }

}
