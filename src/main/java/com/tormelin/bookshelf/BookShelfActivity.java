/*
 * Shows the shelf in a ListView fed by an ArrayAdapter, which BookShelfManager.getItems fills on
 * creation, on every resume and when the shelf guide ends. A tap passes the row's item to
 * openBook. That method either runs the text held in an ".rl" file, or starts TextViewerActivity,
 * adding the saved reading position from the history database when there is one.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfManager.BookShelfItem;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.database.DatabaseFactory;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.skin.SkinManager;
import com.tormelin.ui.ViewUtil;
import com.jiasoft.novelking.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The bookshelf tab: lists the books in the app's folder; a tap opens one in the reader (an
 * audiobook in the player).
 */
public class BookShelfActivity extends BaseActivity {

    /**
     * Holds the current shelf rows; each row's text is the item's toString, which is the book
     * name.
     */
    private ArrayAdapter<BookShelfItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableFlingExit();
        setContentView(R.layout.bookshelf);
        ViewUtil.setBackground(findViewById(R.id.bookshelf_bg),
                SkinManager.getInstance().getDrawable("book_shelf_bg_drawable"));
        ListView list = (ListView) findViewById(R.id.shelf_list);
        list.setEmptyView(findViewById(R.id.shelf_empty));
        // The adapter must exist before refreshShelf runs, since refreshShelf clears and fills it.
        adapter = new ArrayAdapter<BookShelfItem>(this, R.layout.bookshelf_item);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> openBook(adapter.getItem(position)));
        refreshShelf();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing again on resume picks up read times and files changed while another screen,
        // such as the reader, was on top.
        refreshShelf();
    }

    /**
     * Opens the book in the reader, where it was left when it was read before; an audiobook's
     * link file (".rl") runs the link it holds, which opens the player.
     */
    void openBook(BookShelfItem item) {
        if (item.path.endsWith(".rl")) {
            try {
                // The whole file is read as UTF-8 text and handed on as the action; a read failure
                // is only logged, and nothing opens.
                executeNdAction(new String(Files.readAllBytes(new File(item.path).toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                LogUtil.e(e);
            }
            return;
        }
        Intent intent = new Intent(this, TextViewerActivity.class);
        intent.putExtra("absolutePath", item.path);
        intent.putExtra("from", "bookshelf");
        HistoryItem history = DatabaseFactory.getHistoryDatabase().get(item.path);
        // Without a history record no position extras are added, so the reader opens the book at
        // its own default place.
        if (history != null) {
            intent.putExtra("chapterIndex", history.getChapterIndex());
            intent.putExtra("location", history.getLocation());
            intent.putExtra("sectOffset", history.getSectionOffset());
        }
        startActivity(intent);
    }

    /** Reads the shelf's books again. */
    public void refreshShelf() {
        // Clearing first keeps rows from doubling, since getItems returns the full list each time.
        adapter.clear();
        adapter.addAll(BookShelfManager.getItems());
    }

    /** The shelf guide is gone: the shelf shows its books as they are now. */
    public void onShelfGuideDone() {
        refreshShelf();
    }
}
