/*
 * Runs fetches on a two-thread pool shared by all loaders and posts results to the main thread.
 * fetch looks for a file in DrawablePullerFactory.cacheDir named by StringDigester from the url,
 * downloads and writes it when absent, then decodes it. A weak map from view to its latest url
 * decides on delivery whether a result still belongs to that view. destroy sets a flag that stops
 * new loads and drops deliveries, and clears the map and the handler's queue.
 */
package com.tormelin.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.changdulib.util.digest.StringDigester;
import com.tormelin.download.DownloadCallbacks;
import com.tormelin.download.HttpSender;
import com.tormelin.netprotocol.NdDataHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images through the download layer into views, keeping each fetched image as a file in
 * DrawablePullerFactory's cache folder. A view shows the image of the url it was last asked for.
 */
public class ImageLoader implements IDrawablePullover {

    /**
     * Static, so the shared loader and every screen's own loader compete for the same two threads.
     */
    private static final ExecutorService workers = Executors.newFixedThreadPool(2);
    private static ImageLoader instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a view that is gone be collected without being removed here; every access
     * holds the map's lock because callers and posted main-thread code both touch it.
     */
    private final Map<View, String> waiting = new WeakHashMap<View, String>();
    private volatile boolean destroyed;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    @Override
    public void pullForImageView(String url, ImageView view) {
        pullForImageView(url, 0, 0, 0, 0, view);
    }

    @Override
    public void pullForImageView(String url, int defaultRes, ImageView view) {
        pullForImageView(url, defaultRes, 0, 0, 0, view);
    }

    @Override
    public void pullForImageView(String url, int defaultRes, int width, int height, float radius,
            ImageView view) {
        // A default of 0 leaves whatever the view shows now until the load lands.
        if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
        load(url, view, false);
    }

    @Override
    public void pullForViewBg(String url, int defaultRes, int width, int height, float radius, View view) {
        if (defaultRes != 0) {
            view.setBackgroundResource(defaultRes);
        }
        load(url, view, true);
    }

    @Override
    public void pullDrawable(final Context context, final String url, final int defaultRes, int width, int height,
            float radius, final OnPulledListener listener) {
        if (destroyed) {
            return;
        }
        workers.execute(new Runnable() {
            @Override
            public void run() {
                // An empty url or a failed fetch leads to the default drawable, or to no call at
                // all when defaultRes is 0.
                final Bitmap bitmap = TextUtils.isEmpty(url) ? null : fetch(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if (bitmap != null) {
                            listener.onPulled(url, new BitmapDrawable(context.getResources(), bitmap));
                        } else if (defaultRes != 0) {
                            listener.onPulled(url, context.getResources().getDrawable(defaultRes, null));
                        }
                    }
                });
            }
        });
    }

    private void load(final String url, final View view, final boolean background) {
        // An empty url or a destroyed loader also removes the view's entry, so an earlier load for
        // that view can no longer land on it.
        if (view == null || TextUtils.isEmpty(url) || destroyed) {
            if (view != null) {
                synchronized (waiting) {
                    waiting.remove(view);
                }
            }
            return;
        }
        synchronized (waiting) {
            // The url replaces any earlier one: a list row asked for a and then b shows only b,
            // even when a arrives later.
            waiting.put(view, url);
        }
        workers.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                // A failed fetch posts nothing, so the view keeps its default and its entry stays
                // in the map until replaced or cleared.
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (waiting) {
                            // Check and removal share one lock: when a view asked twice for one
                            // url, the first delivery removes the entry and the second is dropped.
                            if (destroyed || !url.equals(waiting.get(view))) {
                                return;
                            }
                            waiting.remove(view);
                        }
                        if (background) {
                            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                        } else {
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** The image at url, from the cache folder or fetched into it; null when there is none. */
    private static Bitmap fetch(String url) {
        File file = DrawablePullerFactory.cacheDir == null ? null
                : new File(DrawablePullerFactory.cacheDir, new StringDigester().digest(url));
        try {
            if (file == null || !file.exists()) {
                InputStream in = HttpSender.create(DownloadCallbacks.RequestMethod.get).fetchStream(url, -1);
                if (in == null) {
                    return null;
                }
                byte[] data;
                try {
                    data = NdDataHelper.readBytes(in);
                } finally {
                    in.close();
                }
                if (file == null) {
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                // The bytes are written and then decoded from the file, so the next call for this
                // url reads the disk instead of downloading.
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        }
    }

    @Override
    public void releaseHolderCache() {
        synchronized (waiting) {
            waiting.clear();
        }
    }

    @Override
    public void releaseResource() {
        // Drops every queued delivery of this loader; fetches already running still finish and may
        // post again unless destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void destroy() {
        // The flag is set first, so deliveries posted after the queue is cleared are dropped too.
        destroyed = true;
        releaseHolderCache();
        releaseResource();
    }
}
