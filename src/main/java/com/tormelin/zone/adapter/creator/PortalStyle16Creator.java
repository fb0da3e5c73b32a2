/*
 * Renders a portal item of style 16 as one horizontal row holding an icon-led TextView whose HTML
 * text joins the titles of the item's first child's entries and ends with a hint chosen by
 * comparing recordCount to the list size. createView builds a row with its Style16ViewHolder tag,
 * or reuses a tagged convertView, then bindItem fills the text through buildTitleText and attaches
 * the TextView through addViewOnce. As a form listener, onFormAction edits the list and count of
 * the item stored by bind, so bind must run before any form action arrives.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.style.view.form.FormChangeNotifier;
import com.jiasoft.novelking.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 标签样式
 */
public class PortalStyle16Creator extends BaseCreator<FormChild> implements FormChangeNotifier.FormListener {

    public static final String TAG = PortalStyle16Creator.class.getName();
    private final int viewId = 101;
    /**
     * Set only by bind, not by createView; onFormAction reads it to reach the style being edited.
     */
    private FormChild data;

    protected void bind(Style16ViewHolder viewCache, FormChild item, IDrawablePullover loader, Context context) {
        this.data = item;
        ArrayList list = (ArrayList) data.children;
        bindItem(item, viewCache, loader, context);
    }

    @Override
    public View createView(Context context, IDrawablePullover loader, FormChild item,
            View convertView, ViewGroup parent) {
        Style16ViewHolder viewCache = null;
        // Rows whose tag is not an ItemTag are not reused; a new layout and holder are built
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof ItemTag)) {
            int padding = AppUtils.dpToPx(10f);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.setClickable(false);
            /**标签**/
            TextView textView = new TextView(context);
            textView.setId(viewId);
            textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_good_sel), null, null, null);
            textView.setCompoundDrawablePadding(AppUtils.dpToPx(3f));
            textView.setTextSize(16);
            textView.setTextColor(context.getResources().getColor(R.color.uniform_dark_gray));
            viewCache = new Style16ViewHolder();
            viewCache.layout = layout;
            viewCache.textView = textView;
            convertView = layout;
            // The TextView is not added here; bindItem attaches it, so a new row stays empty until
            // bindItem sees a style-16 first child.
            convertView.setTag(viewCache);
        } else {
            viewCache = (Style16ViewHolder) convertView.getTag();
        }
        bindItem(item, viewCache, loader, context);
        return convertView;
    }


    public void bindItem(FormChild item, Style16ViewHolder viewCache, IDrawablePullover loader, Context context) {
        LinearLayout layout = viewCache.layout;
        // Null or empty children leave the row as it is.
        if (item != null && item.children != null && !item.children.isEmpty()) {

            ProtocolData.PortalItem_BaseStyle baseStyle = (ProtocolData.PortalItem_BaseStyle) item.children.get(0);
            if (baseStyle != null && baseStyle instanceof ProtocolData.PortalItem_Style16) {
                View view = buildTitleText((ProtocolData.PortalItem_Style16) baseStyle, item, viewCache, loader, context);

                // A reused row already owns its TextView, so the parent check keeps it from being
                // added twice.
                addViewOnce(layout, view);
            }
        }
    }

    /**
     * 添加当样式不存在的情况下, 然后向父控件中添加
     */
    private void addViewOnce(LinearLayout layout, View child) {
        // A View with a parent cannot be added again, so only a freshly made TextView gets
        // through.
        if (layout != null && child != null && child.getParent() == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(child, params);
        }
    }

    /**
     * 制作标题
     */
    private View buildTitleText(ProtocolData.PortalItem_Style16 style, FormChild item,
                                Style16ViewHolder viewCache, IDrawablePullover loader, Context context) {
        TextView textView = null;
        if (style != null) {
            textView = viewCache.textView;
            ArrayList<ProtocolData.PortalItem_Style16_Child> childList = style.childList;
            // Example: titles A, B and C give "A、B、C" inside a font tag; with recordCount 3 the
            // approve hint follows, and with recordCount 5 the "more" hint follows.
            StringBuffer buffer = new StringBuffer();
            boolean isDefault = false;
            // A null childList leaves the buffer empty, so no font tag is added and only the
            // "more" hint below is appended.
            if (childList != null) {
                if (childList.size() > 0) {
                    int size = childList.size();
                    if (size > 0) {
                        buffer.append(childList.get(0).title);
                    }
                    for (int i = 1; i < size; i++) {
                        ProtocolData.PortalItem_Style16_Child child = childList.get(i);
                        buffer.append("、").append(child.title);
                    }
                } else {
                    // An empty list shows the give_zan string and marks the text as default, so it
                    // gets the other font colour.
                    isDefault = true;
                    buffer.append(context.getResources().getString(R.string.give_zan));
                }
            }
            if (buffer.length() > 0) {
                if (isDefault) {
                    buffer.insert(0, "<font color = #000 >");
                    buffer.append("</font>");
                } else {
                    buffer.insert(0, "<font color = #00247CBC >");
                    buffer.append("</font>");
                }
            }
            // The plain approve hint is added only when every counted record is listed; an empty
            // list adds nothing here unless recordCount is above zero.
            if (childList != null && style.recordCount <= childList.size()) {
                if (childList.size() != 0) {
                    buffer.append(context.getResources().getString(R.string.approve_hint));
                }
            } else {
                buffer.append(context.getResources().getString(R.string.approve_more_hint));
            }
            // Html.fromHtml turns the font tags into coloured spans.
            textView.setText(Html.fromHtml(buffer.toString()));
            textView.setClickable(false);
        }
        return textView;
    }


    @Override
    public void onFormAction(int formType, ProtocolData.PortalForm item, String data2) {
        // 点赞 (30002) 或取消点赞 (30003) 后更新列表
        if (formType == 1) {
            // The cast assumes the first child of the bound item is a style-16 entry, as bindItem
            // checks before it draws.
            ProtocolData.PortalItem_Style16 style = (ProtocolData.PortalItem_Style16) this.data.children.get(0);
            ArrayList<ProtocolData.PortalItem_Style16_Child> childList = style.childList;
            // Without a signed-in user nothing changes and no refresh is asked for.
            if (SessionManager.getUserInfo() != null) {
                final String title = SessionManager.getUserInfo().getNickName();
                // Code 30002 adds the user's nickname at the front and raises the count by one.
                if (data2.equalsIgnoreCase("30002")) {
                    style.recordCount++;
                    ProtocolData.PortalItem_Style16_Child child = new ProtocolData.PortalItem_Style16_Child();
                    child.title = title;
                    childList.add(0, child);
                } else if (data2.equalsIgnoreCase("30003")) {
                    for (ProtocolData.PortalItem_Style16_Child child : childList) {
                        if (child.title.equals(title)) {
                            style.recordCount--;
                            childList.remove(child);
                            // Leaving the loop right after remove avoids stepping on through the
                            // changed list.
                            break;
                        }
                    }

                }
                // The refresh runs for either code and for any other value, so the row is redrawn
                // from the edited data.
                this.data.callback.refresh();
            }
        }
    }


    /**
     * 标签样式
     */
    public class Style16ViewHolder implements ItemTag {
        public LinearLayout layout;
        public TextView textView;
    }
}
