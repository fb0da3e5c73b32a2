/*
 * Keeps a static list of weak references to listeners and calls each one on notifyStyleChanged;
 * both methods lock on the class, so an add and a notification never run at once.
 */
package com.tormelin.zone.style;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tells the screens that show store styles (the reader's recommendations among them) when the
 * styles changed, e.g. after the user signed in; listeners are held weakly.
 */
public class StyleManager {

    public interface StyleListener {
        void onStyleChanged();
    }

    /**
     * Weak references let a screen be collected without removing itself; cleared entries are
     * dropped only while a notification walks the list.
     */
    private static final List<WeakReference<StyleListener>> listeners = new ArrayList<WeakReference<StyleListener>>();

    public static synchronized void addListener(StyleListener listener) {
        listeners.add(new WeakReference<StyleListener>(listener));
    }

    /** Tells every listener still alive that the styles changed. */
    public static synchronized void notifyStyleChanged() {
        for (Iterator<WeakReference<StyleListener>> it = listeners.iterator(); it.hasNext();) {
            StyleListener listener = it.next().get();
            if (listener == null) {
                it.remove();
            } else {
                listener.onStyleChanged();
            }
        }
    }
}
