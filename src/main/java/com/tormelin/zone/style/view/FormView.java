/*
 * Base of the views that show store forms and their items. It keeps the helpers that are set from
 * outside (pullers, click listener, view builder), runs the bind sequence, and while no child
 * views exist it measures and draws a preview from sizes that subclasses give. Item taps are wired
 * by wrapWithListener, which stores a ClickWrapper under a view tag key, and performItemAction
 * reads that tag back to open the item's link. getStyleLayout and getActivity walk up the view and
 * context chains to reach the page that holds the form.
 */
package com.tormelin.zone.style.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.adapter.ClickWrapper;
import com.tormelin.zone.style.ActionHelper;
import com.jiasoft.novelking.R;

import java.io.Serializable;

/**
 * The view of one form (or one item of a form). bindStyle shows data through the hooks that each
 * kind of form fills in, in this order: reset (new data only), onPrepareData (sizes known before
 * any view exists, for drawContent's preview), bindData (builds the views: createContentView,
 * addContentView), onUpdateData (after the build: hands on paging). Taps on items go to the
 * OnStyleClickListener with the item's link; getTouchedView finds the item under a point.
 */
public abstract class FormView extends FrameLayout {

    /** Where new items go when a page is merged into a form. */
    public enum Position {
        FRIST, END
    }

    /** How bindData changes the views: built anew, the new items appended, or the items removed. */
    public enum BuildMode {
        NONE, APPEND, REMOVE
    }

    /** READY while a bind runs, END once onUpdateData is done. */
    public enum LoadState {
        READY, END
    }

    /** The tag of a label whose tap opens the item's link even without a listener. */
    public static class LabelClick {
        public boolean interrupt;
    }

    /** The tag of an item view shown pressed for a moment, as a hint to tap it. */
    public static class PressedTag {
        public final boolean pressed;

        public PressedTag(boolean pressed) {
            this.pressed = pressed;
        }
    }

    /**
     * Null until set; performItemAction does nothing without it.
     */
    protected SuperStyleView.OnStyleClickListener formActionListener;
    protected IDrawablePullover drawablePullover;
    public DataPullTask dataPullover;
    protected ActionHelper styleViewBuilder;
    /** The extras of the last bind ("data_index", "item_position", "searchkey" ...), handed on with the taps. */
    protected Bundle actionExtra;
    /** The data of the last bind. */
    protected Object formData;
    /**
     * END outside a bind, so code that checks it can tell a bind in progress from a settled view.
     */
    protected LoadState loadState = LoadState.END;
    protected BuildMode buildMode = BuildMode.NONE;
    /** Told whether more pages follow: the list's own, or with useSecondaryPager the layout's. */
    protected SuperStyleView.OnStyleViewMoreListener onStyleViewMoreListener;
    protected SuperStyleView.OnStyleViewMoreListener onStyleLayoutMoreListener;
    protected boolean useSecondaryPager;
    public SuperStyleView.OnItemStateChangedListener onItemStateChangedListener;
    /** How the page shows its items: 2 a list that may be empty, 3 search results. */
    protected int showType;
    /** Whether a single search result is shown pressed for a moment. */
    protected boolean hintEnabled;
    /** This form's place among the page's forms, and the last one's: the last hands on its pager. */
    protected int formIndex;
    protected int lastFormIndex;
    protected boolean hasNext;
    protected String modelCode;
    protected boolean onlyOne;
    /** Whether a rebind keeps the views of earlier tabs. */
    protected boolean keepViews;
    protected int tabIndex;
    protected int curTabIndex;
    private StyleView styleView;

    public FormView(Context context) {
        super(context);
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStyleClickListener(SuperStyleView.OnStyleClickListener listener) {
        formActionListener = listener;
    }

    public void setDrawablePullover(IDrawablePullover pullover) {
        drawablePullover = pullover;
    }

    public void setDataPullover(DataPullTask dataPullover) {
        this.dataPullover = dataPullover;
    }

    public void setStyleViewBuilder(ActionHelper builder) {
        styleViewBuilder = builder;
    }

    public void setStyleView(StyleView styleView) {
        this.styleView = styleView;
    }

    /** The row of the list that holds this form; null when it stands alone. */
    public StyleView getStyleView() {
        return styleView;
    }

    public void setOnStyleViewMoreListener(SuperStyleView.OnStyleViewMoreListener listener) {
        onStyleViewMoreListener = listener;
    }

    public void setOnStyleLayoutMoreListener(SuperStyleView.OnStyleViewMoreListener listener) {
        onStyleLayoutMoreListener = listener;
    }

    public void setOnItemStateChangedListener(SuperStyleView.OnItemStateChangedListener listener) {
        onItemStateChangedListener = listener;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public void setOnlyOne(boolean onlyOne) {
        this.onlyOne = onlyOne;
    }

    /** The tab of the page that this form is. */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /** The tab selected now. */
    public void setCurTabIndex(int curTabIndex) {
        this.curTabIndex = curTabIndex;
    }

    /** Shows data (a form or an item) with its extras. */
    public <E> void bindStyle(E data, Bundle values) {
        // Compared by identity: binding the same object again keeps what reset would clear, such
        // as a pager, while an equal but new object resets it.
        if (data != formData) {
            reset();
        }
        formData = data;
        // Set before the hooks run, so onPrepareData and bindData can read the extras through
        // getBundleInt and the other getters.
        actionExtra = values;
        onPrepareData(data, values);
        // READY covers only bindData and onUpdateData; onPrepareData runs while the earlier state,
        // normally END, still holds.
        loadState = LoadState.READY;
        bindData(data, values);
        onUpdateData(data, values);
        loadState = LoadState.END;
        // The layout is requested after the build so that onMeasure sees the new children, or the
        // new preview height when there are none.
        requestLayout();
    }

    /** Forgets what earlier data left (a pager), before new data is shown. */
    public void reset() {
    }

    /** Works out sizes before the views exist (getContentHeight, getExtraTopHeight). */
    public <E> void onPrepareData(E data, Bundle values) {
    }

    /** Clears the views of a full build; subclasses then add the new ones. */
    public <E> void bindData(E data, Bundle values) {
        // Subclasses call this first: with NONE every old view goes, while APPEND and REMOVE keep
        // the views for the subclass to add to or take from. actionExtra is set again so a direct
        // call outside bindStyle still updates the extras.
        if (buildMode == BuildMode.NONE) {
            removeAllViews();
        }
        actionExtra = values;
    }

    /** After the views are built: hands on the paging, passes the data to nested forms. */
    public <E> void onUpdateData(E data, Bundle values) {
    }

    /** The view that shows data: the whole form, or one item. */
    public abstract <E> View createContentView(E data, Bundle values);

    /** The kind of form the view shows. */
    public abstract Enum<?> getFormStyle();

    protected void addContentView(View view, ViewGroup.LayoutParams params) {
        // A null view is skipped, so createContentView may return null for data it does not show.
        if (view != null) {
            addView(view, params);
        }
    }

    /** The height that drawContent's preview takes, before the views exist. */
    protected int getContentHeight() {
        // Zero here, which turns the preview off: onMeasure then measures normally even when there
        // are no children.
        return 0;
    }

    /** Room above the content (a tab bar). */
    protected int getExtraTopHeight() {
        return 0;
    }

    /** Draws a preview of the data while the form has no views yet. */
    protected void drawContent(Canvas canvas) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children yet and a positive preview height, the height is the top room plus the
        // content height, and the width is the spec's size whatever its mode; 40 above and 200 of
        // content give 240. Otherwise the FrameLayout measures its children.
        if (getChildCount() == 0 && getContentHeight() > 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getExtraTopHeight() + getContentHeight());
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The preview is drawn only while there are no children, on top of what the base drew;
        // once views exist, drawContent is no longer called.
        if (getChildCount() == 0) {
            drawContent(canvas);
        }
    }

    /** The item view under the point (in this view's coordinates); null for none. */
    public View getTouchedView(int x, int y) {
        return findChildAt(this, x, y);
    }

    /** The visible child of parent under the point (in parent's coordinates). */
    protected View findChildAt(View parent, int x, int y) {
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) parent;
        // Children are searched from last to first, since the last one added is drawn on top and
        // takes the point where views overlap; only direct children are checked.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            // Invisible and gone children are skipped, so a hidden view never takes a tap.
            if (child.getVisibility() == View.VISIBLE && isPointInView(child, x, y)) {
                return child;
            }
        }
        return null;
    }

    /** Whether the point (in the parent's coordinates) is on the view. */
    protected boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        // getHitRect gives the child's bounds in its parent's coordinates, with its translation
        // applied, so x and y must be in the parent's coordinates too.
        view.getHitRect(rect);
        return rect.contains(x, y);
    }

    /** A tap on view opens the item's link through the OnStyleClickListener. */
    protected View bindItemAction(View view, NdDataConst.FormStyle style, ProtocolData.PortalItem_BaseStyle item) {
        // Uses the extras of the current bind, so a bind must come first; the listener is given
        // this form.
        return wrapWithListener(view, style, item, actionExtra, new ItemActionListener(this));
    }

    /** A tap on view goes to listener; the item and its form's style are kept on the view. */
    protected View wrapWithListener(View view, NdDataConst.FormStyle style, ProtocolData.PortalItem_BaseStyle item,
            Bundle extras, View.OnClickListener listener) {
        if (view != null) {
            // The ClickWrapper is stored under the style_click_wrap_data key, not as the plain
            // tag, so the view's own tag stays free; performItemAction reads it back from that
            // key.
            view.setTag(R.id.style_click_wrap_data, new ClickWrapper(view, style, item, extras, listener));
            view.setOnClickListener(listener);
        }
        return view;
    }

    /** Opens the link of the item that view was bound to. */
    void performItemAction(View view) {
        Object tag = view.getTag(R.id.style_click_wrap_data);
        // Nothing opens without a listener, without a ClickWrapper on the view, or while
        // isClickLocked is true; the link comes from the item through getHref.
        if (formActionListener != null && tag instanceof ClickWrapper && !isClickLocked()) {
            ClickWrapper clw = (ClickWrapper) tag;
            formActionListener.onStyleClick(clw.formStyle, ViewUtils.BoolUtil.getHref(clw.styleData), view,
                    clw.extras);
        }
    }

    /** Whether the item at index is the last of count. */
    protected boolean isLastItem(int index, int count) {
        // For count 5, only index 4 is the last; the index is not range-checked.
        return index == count - 1;
    }

    protected int getBundleInt(String key, int defaultValue) {
        // A bind without extras, or extras without the key, gives the default.
        return actionExtra == null ? defaultValue : actionExtra.getInt(key, defaultValue);
    }

    protected boolean getBooleanArgument(String key, boolean defaultValue) {
        return actionExtra == null ? defaultValue : actionExtra.getBoolean(key, defaultValue);
    }

    protected Serializable getSerializableArgument(String key) {
        // Null when there are no extras or no such key.
        return actionExtra == null ? null : actionExtra.getSerializable(key);
    }

    /** Stops what the form still loads (the page closes). */
    public void cancelRequests() {
    }

    /** Lets go of what the form holds. */
    public void release() {
        // Subclasses that hold more resources override this and call super, so their loads are
        // still cancelled.
        cancelRequests();
    }

    /** The page layout that holds the view; null when it stands elsewhere (a popup). */
    public StyleLayout getStyleLayout() {
        // Walks every ancestor, not just the parent, because the form may sit inside list rows and
        // other groups within the layout; the nearest StyleLayout is returned.
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof StyleLayout) {
                return (StyleLayout) p;
            }
        }
        return null;
    }

    /** The screen that shows the view, for starting activities; null when there is none. */
    public Activity getActivity() {
        Context context = getContext();
        // Wrappers around the activity, such as a theme wrapper, are unwrapped until an Activity
        // is found or the chain ends; an application context gives null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Whether taps are ignored for now. */
    protected boolean isClickLocked() {
        // False here, so taps always go through unless a subclass locks them.
        return false;
    }
}
