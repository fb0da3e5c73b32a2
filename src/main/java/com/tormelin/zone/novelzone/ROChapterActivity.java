/*
 * Shows a book's chapters in a list built in code under a title line, and returns the picked
 * chapter to the caller as this activity's result. onCreate builds the views and then fills the
 * list through show. The chapters come either from the NovelZoneSession already open for the same
 * book id or, failing that, from a pull of the chapter action in load. show keeps the chapters
 * field and the adapter's rows in step, position for position, so a row tap can find its chapter
 * by index. pick copies every incoming extra into the result before adding the chapter's own
 * values.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.tormelin.BaseActivity;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter list of an online book: the book's name over its chapters (locked ones marked),
 * from the open NovelZoneSession or else from the list's URL ("chaptersurl"). Picking a chapter
 * returns the reader's extras with that chapter's index and name.
 */
public class ROChapterActivity extends BaseActivity {
    /**
     * The chapters behind the adapter's rows, in the same order. The empty-state row has no entry
     * here, so a row position is checked against this list's size before use.
     */
    private final List<ChapterItem> chapters = new ArrayList<ChapterItem>();
    private ArrayAdapter<String> adapter;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setPadding(24, 24, 24, 24);
        // The title starts from the "bookname" extra. When that extra is blank, load may later
        // fill the title with the server's book name.
        title.setText(getIntent().getStringExtra("bookname"));
        layout.addView(title);
        ListView list = new ListView(this);
        list.setId(R.id.ro_chapter_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the list shows only the empty-state row, chapters is empty, so position 0
                // fails 0 < 0 and the tap does nothing.
                if (position >= 0 && position < chapters.size()) {
                    pick(chapters.get(position));
                }
            }
        });
        // A height of 0 with weight 1 gives the list all the vertical space left under the title.
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        String bookId = getIntent().getStringExtra("bookid");
        NovelZoneSession session = NovelZoneSession.get(this);
        // A session's chapters are reused only when it belongs to the same book. TextUtils.equals
        // treats two nulls as equal, so a missing "bookid" extra matches a session whose id is
        // null.
        if (session != null && TextUtils.equals(session.getBookId(), bookId)) {
            show(session.getChapters());
        } else {
            load(bookId, getIntent().getStringExtra("chaptersurl"));
        }
    }

    private void load(final String bookId, String url) {
        // With no "chaptersurl" extra, or an empty one, the URL is built from the book id and the
        // "siteid" extra, with an empty zone id.
        if (TextUtils.isEmpty(url)) {
            url = ZoneDataLoader.chaptersUrl(bookId, getIntent().getStringExtra("siteid"), "");
        }
        // Both callbacks call hideWaiting, so the waiting sign never outlives the pull.
        showWaiting(0);
        new DataPullTask().pull(DataPullTask.PullType.ACT, ZoneDataLoader.ACTION_CHAPTERS, url,
                ProtocolData.Response_1009.class, null, null, new DataPullListener() {
                    @Override
                    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
                        hideWaiting();
                        ProtocolData.Response_1009 answer = (ProtocolData.Response_1009) result;
                        List<ChapterItem> items = new ArrayList<ChapterItem>();
                        // A result state other than 10000, or no chapter list, leaves items empty.
                        // The list then shows the empty row, the same as in onError.
                        if (answer.resultState == 10000 && answer.chapters != null) {
                            for (ProtocolData.Response_1009_PandaChapterInfoForBinary info : answer.chapters) {
                                items.add(new ChapterItem(bookId, info));
                            }
                            // The server's name fills only a blank title, so a "bookname" extra
                            // takes precedence.
                            if (TextUtils.isEmpty(title.getText())) {
                                title.setText(answer.bookName);
                            }
                        }
                        show(items);
                    }

                    @Override
                    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
                        hideWaiting();
                        show(new ArrayList<ChapterItem>());
                    }
                }, false);
    }

    /**
     * Replaces the list rather than appending to it: both chapters and the adapter are cleared, so
     * their indexes stay aligned.
     */
    private void show(List<ChapterItem> items) {
        chapters.clear();
        chapters.addAll(items);
        adapter.clear();
        for (ChapterItem item : items) {
            // A chapter that needs buying gets the chapter_locked text after a space, but it can
            // still be picked like any other.
            adapter.add(item.isNeedBuy() ? item.getChapterName() + " " + getString(R.string.chapter_locked)
                    : item.getChapterName());
        }
        // The empty-state row is added only to the adapter and not to chapters, which keeps taps
        // on it inert.
        if (items.isEmpty()) {
            adapter.add(getString(R.string.chapter_list_empty));
        }
        adapter.notifyDataSetChanged();
    }

    private void pick(ChapterItem chapter) {
        if (chapter == null) {
            return;
        }
        Intent result = new Intent();
        // The caller gets back every extra it sent, with the chapter's values added.
        if (getIntent().getExtras() != null) {
            result.putExtras(getIntent().getExtras());
        }
        result.putExtra("chapterIndex", chapter.getChapterIndex());
        result.putExtra("chapterName", chapter.getChapterName());
        // read_location and _index are set to 0 whatever the incoming extras held, because
        // putExtra after putExtras overwrites the same keys.
        result.putExtra("read_location", 0L);
        result.putExtra("_index", 0);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
