/*
 * Carries what one adapter row needs to build and bind its view: a data source, listeners,
 * creators, extras and an optional StyleLayout. The style helpers read and write through that
 * layout. When it is null, they return the given default or do nothing, so an item without a
 * layout still works.
 */
package com.tormelin.zone.adapter;

import android.os.Bundle;
import android.view.View;

import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.creator.FormLoadCallback;
import com.tormelin.zone.adapter.creator.widget.EllipsizingTextView;
import com.tormelin.zone.adapter.creator.widget.WidgetCreator;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

import java.util.ArrayList;

public class FormItem {
    public DataPullTask dataSource;
    public View.OnClickListener clickListener;
    public FormLoadCallback creator;
    public WidgetCreator widgetCreator;
    public Refreshable callback;
    public int itemType;
    public Bundle extras;
    public StyleLayout styleLayout;
    public SuperStyleView.OnStyleClickListener styleListener;
    /**
     * One formatter per item, fixed for the item's lifetime.
     */
    public final EllipsizingTextView.Formatter textFormatter = new EllipsizingTextView.Formatter();

    public ArrayList<ProtocolData.PortalForm> getFormList(){
        if(styleLayout!=null){
            // Hands back the response's own formList field, not a copy. When a layout is set,
            // getResponse must not return null.
            return styleLayout.getResponse().formList;
        }
        return null;
    }

    public int getStyleInt(String styleElementType,int defaultValue){
        return styleLayout!=null?styleLayout.getInt( styleElementType,defaultValue):defaultValue;
    }
    public boolean getStyleBoolean(String styleElementType,boolean defaultValue){
        return styleLayout!=null?styleLayout.getBoolean( styleElementType,defaultValue):defaultValue;
    }
    /**
     * Stores defaultValue under styleElementType; does nothing without a layout.
     */
    public void setStyleBoolean(String styleElementType,boolean defaultValue){
        if(styleLayout!=null){ styleLayout.putBoolean( styleElementType,defaultValue);}
    }
    /** Tells the style layout that a load for this item failed. */
    public void onLoadError(){
        if(styleLayout!=null){
            styleLayout.onLoadFailed();
        }
    }
    public void refreshStyle(){
        if(styleLayout!=null){
            styleLayout.refreshStyle();
        }
    }
}
