/*
 * Builds its screen in code: a title line for the book above a style page that fills the rest. The
 * title comes from the intent at once. The page loads only when a book id is given, and taps on it
 * are dispatched as actions whose callback is given this activity.
 */
package com.tormelin.bookread.text;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.util.DensityUtils;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

/**
 * The reader's side panel of a book: the intent's "bookID", "bookName" and "resType", with the
 * book's page from the server under them.
 */
public class SidebarActivity extends BaseActivity implements SuperStyleView.OnStyleClickListener {

    private TextView bookView;
    StyleLayout styleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        bookView = new TextView(this);
        content.addView(bookView);
        styleLayout = new StyleLayout(this);
        styleLayout.setDataPullover(new DataPullTask());
        styleLayout.setOnStyleClickListener(this);
        // A height of 0 with weight 1 lets the page take all the height left under the title.
        content.addView(styleLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
        // Run before the load so the title shows while the page is fetched.
        refresh(false, false);
        String bookId = getIntent().getStringExtra("bookID");
        if (bookId != null && !bookId.isEmpty()) {
            int resType;
            try {
                // A missing or non-numeric resType makes parseInt throw NumberFormatException, so
                // such a value becomes -1 and the detail URL is built with it.
                resType = Integer.parseInt(getIntent().getStringExtra("resType"));
            } catch (NumberFormatException e) {
                resType = -1;
            }
            styleLayout.load(DensityUtils.buildDetailUrl(resType, bookId), false);
        }
    }

    /** A tap on the page runs its link; the answer of a read-user-do action updates the page. */
    @Override
    public void onStyleClick(NdDataConst.FormStyle style, String href, View view, Bundle extras) {
        // Only the link is used; the style, view and extras are ignored, and each tap gets a new
        // callback.
        ActionDispatcher.dispatch(this, href, "", null, new SidebarFormCallback(this));
    }

    /** The book's page. */
    public StyleLayout getStyleLayout() {
        return styleLayout;
    }

    /** Shows the book again, as an action changed it. */
    public void refresh(boolean keepPosition, boolean afterAction) {
        String name = getIntent().getStringExtra("bookName");
        // A missing or empty name shows the book id instead.
        bookView.setText(name == null || name.isEmpty() ? getIntent().getStringExtra("bookID") : name);
    }
}
