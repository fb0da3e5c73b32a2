/*
 * Wraps another drawable and hides it while the list row lying across its bottom edge is a group
 * header. draw walks the ListView's visible children to find that row, and skips drawing when the
 * row's tag is a TopBarItemCreator.TopBarHolder. Every other override forwards to the wrapped
 * drawable, so its bounds, state, alpha and sizes stand in for the wrapper's own.
 */
package com.tormelin.zone.adapter;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import com.tormelin.zone.adapter.creator.TopBarItemCreator;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StickyHeaderDrawable  extends Drawable{
    /**
     * Receives every forwarded call; its bounds, not the wrapper's, mark where the header bar
     * ends.
     */
    Drawable wrapped;
    /**
     * May be null, in which case draw always draws the wrapped drawable.
     */
    ListView listView;

    public StickyHeaderDrawable(ListView listView,Drawable wrapped){
        this.listView=listView;
        this.wrapped=wrapped;
    }
    @Override
    public void draw(Canvas canvas) {
        View v=null;
        if(listView!=null){
            int childCount=listView.getChildCount();
            // With zero or one visible child, nothing is drawn at all, not even the wrapped
            // drawable.
            if(childCount<=1){
                return;
            }

            // Starts at 1 so that child i-1 always exists. Example: a bar bottom of 100 and child
            // tops of 0, 60 and 120 stop the loop at i=2 and pick the row at top 60, the last row
            // starting above the bar's bottom.
            for(int i=1;i<childCount;i++){
                View child=listView.getChildAt(i);
                //找到第一个视图，其top已经脱离了header bar
                if(child.getTop()>=wrapped.getBounds().bottom){
                    v=listView.getChildAt(i-1);
                    break;
                }
            }
        }
        // Draws when no row was found (no list, or no later child starts at or below the bar's
        // bottom), or when the row is not a group header.
        if(v==null||!(v.getTag() instanceof TopBarItemCreator.TopBarHolder)){
            wrapped.draw(canvas);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The wrapper's own bounds stay unset, so anything computed from bounds must read the
        // wrapped drawable.
        wrapped.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        wrapped.setBounds(bounds);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        wrapped.setChangingConfigurations(configs);
    }

    @Override
    public int getChangingConfigurations() {
        return wrapped.getChangingConfigurations();
    }

    @Override
    @Deprecated
    public void setDither(boolean dither) {
        wrapped.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        wrapped.setFilterBitmap(filter);
    }

    @Override
    public Callback getCallback() {
        // Returns the wrapped drawable's callback. invalidateSelf and scheduling also go through
        // the wrapped drawable, so redraw requests reach whatever callback it holds.
        return wrapped.getCallback();
    }

    @Override
    public void invalidateSelf() {
        wrapped.invalidateSelf();
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        wrapped.scheduleSelf(what, when);
    }

    @Override
    public void unscheduleSelf(Runnable what) {
        wrapped.unscheduleSelf(what);
    }

    @Override
    public void setAlpha(int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return wrapped.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        wrapped.setColorFilter(cf);
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        wrapped.setColorFilter(color, mode);
    }

    @Override
    public boolean isStateful() {
        return wrapped.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        return wrapped.setState(stateSet);
    }

    @Override
    public int[] getState() {
        return wrapped.getState();
    }

    @Override
    public void jumpToCurrentState() {
        wrapped.jumpToCurrentState();
    }

    @Override
    public Drawable getCurrent() {
        return wrapped.getCurrent();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return wrapped.setVisible(visible, restart);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        wrapped.setAutoMirrored(mirrored);
    }

    @Override
    public boolean isAutoMirrored() {
        return wrapped.isAutoMirrored();
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }

    public static int mergeOpacity(int op1, int op2) {
        // Example: OPAQUE with TRANSLUCENT resolves to TRANSLUCENT, and equal values come back
        // unchanged.
        return Drawable.resolveOpacity(op1, op2);
    }

    @Override
    public Region getTransparentRegion() {
        return wrapped.getTransparentRegion();
    }

    @Override
    public int getIntrinsicWidth() {
        // Intrinsic and minimum sizes come from the wrapped drawable, so layouts size the wrapper
        // like it.
        return wrapped.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrapped.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return wrapped.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return wrapped.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return wrapped.getPadding(padding);
    }

    @Override
    public Drawable mutate() {
        // Hands back what the wrapped drawable's mutate returns, not this wrapper, so draws
        // through that reference skip the header check.
        return wrapped.mutate();
    }

    public static Drawable decodeFromStream(InputStream is, String srcName) {
        // These static helpers return plain drawables from Drawable's factories, and none of them
        // wraps the result.
        return Drawable.createFromStream(is,srcName);
    }

    public static Drawable decodeFromResourceStream(Resources res, TypedValue value,
                                                     InputStream is, String srcName) {
        return Drawable.createFromResourceStream(res, value, is, srcName);
    }

    public static Drawable decodeFromResourceStreamWithOptions(Resources res, TypedValue value,
                                                     InputStream is, String srcName, BitmapFactory.Options opts) {
        return Drawable.createFromResourceStream(res, value, is, srcName, opts);
    }

    public static Drawable decodeFromXml(Resources r, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return Drawable.createFromXml(r, parser);
    }

    public static Drawable decodeFromXmlInner(Resources r, XmlPullParser parser, AttributeSet attrs)
            throws XmlPullParserException, IOException {
        return Drawable.createFromXmlInner(r, parser, attrs);
    }

    public static Drawable decodeFromPath(String pathName) {
        return Drawable.createFromPath(pathName);
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs)
            throws XmlPullParserException, IOException {
        wrapped.inflate(r, parser, attrs);
    }

    @Override
    public ConstantState getConstantState() {
        // A drawable rebuilt from this state is of the wrapped drawable's kind, without the header
        // check.
        return wrapped.getConstantState();
    }
}
