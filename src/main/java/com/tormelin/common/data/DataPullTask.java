/*
 * Runs each pull on a shared cached thread pool, where fetch reads the url into bytes, builds the
 * answer class through ProtocolData, passes it to ResponseInterceptor, and returns that object or
 * an Integer error code. The worker stores kept answers in a static map, then posts the outcome to
 * the task's handler: an Integer goes to onError, anything else to onPulled. buildCacheKey and
 * getCachedData let callers read the map before pulling. release sets a flag that makes late
 * answers be dropped.
 */
package com.tormelin.common.data;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.download.DownloadCallbacks;
import com.tormelin.download.HttpSender;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ResponseInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pulls an answer of the content server: fetches the url on a worker thread through the download
 * layer, builds the answer class from the bytes, lets ResponseInterceptor turn its portal items,
 * and tells the listener on the task's looper. Answers with result state 10000 can be kept in a
 * cache that lives as long as the process.
 */
public class DataPullTask {

    /** No answer came (no connection, or an error status). */
    public static final int ERROR_NO_ANSWER = -1;
    /** The answer could not be read as the class asked for. */
    public static final int ERROR_UNREADABLE = -2;

    /** How a pull reaches the server; every request of the app is an action request. */
    public enum PullType {
        ACT
    }

    /** What the caller hands to its listener along with the answer. */
    public static class RequestContext {
        public int flag;

        public RequestContext(int flag) {
            this.flag = flag;
        }
    }

    /**
     * Both the pool and the cache are static, so every task shares them and the cache lives until
     * the process ends; ConcurrentHashMap lets workers write while looper threads read.
     */
    private static final ExecutorService workers = Executors.newCachedThreadPool();
    private static final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

    private final Handler handler;
    private volatile boolean released;

    public DataPullTask() {
        this(Looper.getMainLooper());
    }

    /** A task whose listeners are told on the given looper. */
    public DataPullTask(Looper looper) {
        handler = new Handler(looper);
    }

    /**
     * Pulls url and tells listener (which may be null). With keep, an answer with result state
     * 10000 is kept in the cache under cacheKey, or under the url when cacheKey is null.
     */
    public void pull(PullType type, final int actionId, final String url, final Class<?> clazz,
            final RequestContext context, final String cacheKey, final DataPullListener listener,
            final boolean keep) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = fetch(url, clazz);
                if (keep && result instanceof BaseNdData
                        && ((BaseNdData) result).resultState == 10000) {
                    // The cache is written even when the task was released or the listener is
                    // null; a null cacheKey falls back to the url, so the url must then be
                    // non-null because ConcurrentHashMap takes no null keys.
                    cache.put(cacheKey != null ? cacheKey : url, result);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // release also removes pending posts, but an answer posted after that
                        // still runs, and this flag drops it.
                        if (released || listener == null) {
                            return;
                        }
                        // Error codes come from fetch as boxed Integers: -1 when no stream or an
                        // IOException, -2 when building the answer threw.
                        if (result instanceof Integer) {
                            listener.onError(actionId, (Integer) result, context);
                        } else {
                            listener.onPulled(actionId, result, context);
                        }
                    }
                });
            }
        });
    }

    /** The answer built from what the server sent, or the error code when there is none. */
    private static Object fetch(String url, Class<?> clazz) {
        byte[] data;
        try {
            InputStream stream = HttpSender.create(DownloadCallbacks.RequestMethod.get)
                    .fetchStream(url, -1);
            // A null stream from the download layer counts as no answer, the same as an
            // IOException.
            if (stream == null) {
                return ERROR_NO_ANSWER;
            }
            try {
                data = NdDataHelper.readBytes(stream);
            } finally {
                // The stream is closed even when reading fails; an IOException from reading or
                // closing also ends in ERROR_NO_ANSWER.
                stream.close();
            }
        } catch (IOException e) {
            LogUtil.e(e);
            return ERROR_NO_ANSWER;
        }
        try {
            Object result = ProtocolData.newRecord(clazz, (Object) data);
            ResponseInterceptor.intercept(result);
            return result;
        } catch (Exception e) {
            LogUtil.e(e);
            return ERROR_UNREADABLE;
        }
    }

    /** The cache key of a request: its kind, action, url, parameters and answer class. */
    public String buildCacheKey(PullType type, int actionId, String url, ContentValues values,
            Class<?> clazz) {
        StringBuilder sb = new StringBuilder().append(type).append('|').append(actionId).append('|')
                .append(url).append('|').append(clazz.getName());
        if (values != null) {
            // Keys are sorted, so the same parameters in any order give one key: type ACT, action
            // 5, values {b=2, a=1} end in "|a=1|b=2" after the class name; null values add
            // nothing.
            for (String key : new TreeSet<String>(values.keySet())) {
                sb.append('|').append(key).append('=').append(values.get(key));
            }
        }
        return sb.toString();
    }

    /** The kept answer under key, or null when there is none of that class. */
    public <T> T getCachedData(PullType type, Class<T> clazz, String key) {
        Object o = key == null ? null : cache.get(key);
        // isInstance is false for null, so a missing key and an answer of another class both give
        // null.
        return clazz.isInstance(o) ? clazz.cast(o) : null;
    }

    /** Stops telling listeners; answers still on their way are dropped. */
    public void release() {
        released = true;
        // Removes every message still queued on the handler; a worker already fetching is not
        // stopped.
        handler.removeCallbacksAndMessages(null);
    }
}
