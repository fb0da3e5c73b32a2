/*
 * Downloads and parses the recommendation page on a background thread and always hands a list,
 * possibly empty, to the listener on the main thread. Network, parse and state failures all end in
 * whatever list has been built so far, never in null.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.download.DownloadCallbacks;
import com.tormelin.download.HttpSender;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Fetches the books recommended at the end of a book: the portal page at the book's
 * recommendation URL, or the store's page (action 8001) when the book has none, asked with the
 * parameter given to execute. Every book item of its forms becomes a recommendation.
 */
class RecommendTask extends AsyncTask<String, Void, ArrayList<RecommendItem>> {
    /**
     * The store action asked for when the task has no URL of its own.
     */
    static final int ACTION_RECOMMEND = 8001;

    /** Told on the main thread what came back; an empty list when nothing did. */
    interface Listener {
        void onLoaded(ArrayList<RecommendItem> items);
    }

    final String url;
    final Listener listener;

    RecommendTask(String url, Listener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected ArrayList<RecommendItem> doInBackground(String... params) {
        ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();
        NetWriter writer = new NetWriter();
        // The bookid parameter is added only when a non-empty value was given to execute.
        if (params.length > 0 && !TextUtils.isEmpty(params[0])) {
            writer.append("bookid", params[0]);
        }
        // A non-empty URL is used as it is, and then the bookid parameter is not sent.
        String address = TextUtils.isEmpty(url) ? writer.url(ACTION_RECOMMEND) : url;
        try {
            InputStream stream = HttpSender.create(DownloadCallbacks.RequestMethod.get).fetchStream(address, -1);
            // No stream gives an empty list.
            if (stream == null) {
                return items;
            }
            byte[] data;
            try {
                data = NdDataHelper.readBytes(stream);
            } finally {
                stream.close();
            }
            ProtocolData.Response_8001 page = (ProtocolData.Response_8001) ProtocolData.newRecord(
                    ProtocolData.Response_8001.class, (Object) data);
            // Any other result state, or a page without forms, gives an empty list.
            if (page.resultState != 10000 || page.formList == null) {
                return items;
            }
            for (ProtocolData.PortalForm form : page.formList) {
                if (form.dataItemList == null) {
                    continue;
                }
                for (Object entry : form.dataItemList) {
                    // Only Style4 entries become recommendations; other entry types are skipped.
                    if (entry instanceof ProtocolData.PortalItem_Style4) {
                        ProtocolData.PortalItem_Style4 book = (ProtocolData.PortalItem_Style4) entry;
                        RecommendItem item = new RecommendItem();
                        item.id = book.iD;
                        item.name = book.title;
                        item.author = book.subTitle;
                        item.img = book.img;
                        item.href = book.href;
                        items.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the books collected before it are still returned.
            LogUtil.e(e);
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<RecommendItem> items) {
        // onPostExecute runs on the main thread, so the listener can update views directly.
        if (listener != null) {
            listener.onLoaded(items);
        }
    }
}
