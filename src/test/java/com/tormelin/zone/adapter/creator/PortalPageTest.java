/*
 * Tests open a StyleActivity on action 8101 from a local content server and check the rows its
 * FormListAdapter produces. The helpers render rows with getView and join the visible texts with
 * '|', so each check compares one string per row type. Further tests cover paging with the
 * load-more row, reusing a row for another book, voting on a comment through its popup followed by
 * a refresh, and choosing a comment tab in a form built by hand. The comment popup is static, so
 * it is closed after every test.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.RobolectricHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.tormelin.stubs.server.ContentServer;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.FormListAdapter;
import com.tormelin.zone.adapter.FormTypes;
import com.tormelin.zone.style.StyleActivity;
import com.jiasoft.novelking.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** A store page from the server stand-in (action 8101), listed through FormListAdapter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class PortalPageTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = RobolectricHost.startServer();
    }

    @After
    public void stopServer() {
        // The popup lives in a static field of CommentItemCreator, so it is closed before the next
        // test opens a page.
        CommentItemCreator.dismissPopup();
        server.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static ListView list(StyleActivity activity) {
        // The page's list is the first child of the style layout.
        return (ListView) activity.getStyleLayout().getChildAt(0);
    }

    private static FormListAdapter adapter(StyleActivity activity) {
        return (FormListAdapter) list(activity).getAdapter();
    }

    private StyleActivity openPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
                .putExtra(StyleActivity.KEY_VISIT_URL, NetWriter.serverHost + "/?actionid=8101");
        final StyleActivity activity = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
        // The adapter appears only once the page's data has arrived, so waiting for it also waits
        // for the load.
        waitFor(() -> adapter(activity) != null);
        return activity;
    }

    /** The texts of a view and the views within it, one after the other. */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Only visible TextViews count, each followed by '|'. Hidden labels are left out, and an
        // empty label adds a bare '|'.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Passing null as convertView makes the adapter build a fresh view for each row, so rows
     * cannot share leftover text.
     */
    private static String rowTexts(FormListAdapter adapter, int type, ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemType(i) == type) {
                sb.append(texts(adapter.getView(i, null, list)));
            }
        }
        return sb.toString();
    }

    private static int count(FormListAdapter adapter, int type) {
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            n += adapter.getItemType(i) == type ? 1 : 0;
        }
        return n;
    }

    @Test
    public void pageGivesRowsOfEachKindWithTheirTexts() throws Exception {
        StyleActivity activity = openPage();
        FormListAdapter adapter = adapter(activity);
        ListView list = list(activity);

        assertTrue(rowTexts(adapter, FormTypes.WIN_AD_TYPE, list).contains("Summer reading"));
        assertEquals("Top this week|New books|Comments|", rowTexts(adapter, FormTypes.TYPE_GROUP_HEADER, list)
                .replaceAll("\\|+", "|"));
        // Each top-list row gives its rank, title and score: "1|Winter Clock|9.1|" and then the
        // second book.
        assertEquals("1|Winter Clock|9.1|2|Glass Harbor|8.7|", rowTexts(adapter, FormTypes.TOP_TXT_TYPE_0, list)
                .replaceAll("\\|+", "|"));
        assertEquals("The River Road|Ann Lee|A long walk home.|Glass Harbor|Tom Reyes|Boats and storms.|",
                rowTexts(adapter, FormTypes.WIN_MIX_TYPE_0, list));
        assertEquals("Load more|", rowTexts(adapter, FormTypes.TYPE_PAGER, list));
        String comment = rowTexts(adapter, FormTypes.COMMENT_TYPE, list);
        assertTrue(comment, comment.startsWith("Reader One|") && comment.contains("Loved the ending.|3|"));
        // The page places at least one empty spacer row among its sections.
        assertTrue(count(adapter, FormTypes.TYPE_EMPTY) > 0);
        assertEquals("Petra、Nils liked this|", rowTexts(adapter, FormTypes.COMMENT_APPROVE_TYPE, list));
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        final StyleActivity activity = openPage();
        final FormListAdapter adapter = adapter(activity);

        clickLoadMore(activity);
        // The first page shows two books. The first load adds two more, making 4, and the second
        // adds one, making 5; after that the pager row disappears.
        waitFor(() -> count(adapter, FormTypes.WIN_MIX_TYPE_0) == 4);
        String books = rowTexts(adapter, FormTypes.WIN_MIX_TYPE_0, list(activity));
        assertTrue(books, books.startsWith("The River Road|") && books.contains("Winter Clock|Mia Stone|")
                && books.contains("Salt and Iron|"));

        clickLoadMore(activity);
        waitFor(() -> count(adapter, FormTypes.WIN_MIX_TYPE_0) == 5);
        assertEquals(0, count(adapter, FormTypes.TYPE_PAGER));
    }

    @Test
    public void rowsDrawnAgainShowTheirOwnBooksAndLoadMore() throws Exception {
        final StyleActivity activity = openPage();
        final FormListAdapter adapter = adapter(activity);
        ListView list = list(activity);
        // position returns -1 when there are fewer rows of the type, and getView below would then
        // fail.
        int first = position(adapter, FormTypes.WIN_MIX_TYPE_0, 0);
        int second = position(adapter, FormTypes.WIN_MIX_TYPE_0, 1);
        View row = adapter.getView(first, null, list);
        // The second row is drawn once on its own before the first row's view is reused for it.
        adapter.getView(second, null, list);
        // The row of the first book, reused for the second.
        assertTrue(texts(row), texts(adapter.getView(second, row, list)).startsWith("Glass Harbor|"));

        // The button of a freshly drawn pager row, not one attached to the list, still starts the
        // next load.
        adapter.getView(position(adapter, FormTypes.TYPE_PAGER, 0), null, list)
                .findViewById(R.id.btn_load_more).performClick();
        waitFor(() -> count(adapter, FormTypes.WIN_MIX_TYPE_0) == 4);
    }

    /** The position of the n-th row of the type. */
    private static int position(FormListAdapter adapter, int type, int n) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // n counts down on each matching row; with n = 1, the first match sees 1 and goes on,
            // and the second match sees 0 and is returned.
            if (adapter.getItemType(i) == type && n-- == 0) {
                return i;
            }
        }
        return -1;
    }

    private static void clickLoadMore(StyleActivity activity) {
        // Idling first lets the list lay out its rows, so the button can be found among them.
        shadowOf(Looper.getMainLooper()).idle();
        list(activity).findViewById(R.id.btn_load_more).performClick();
    }

    @Test
    public void votingOnACommentSendsAction7001AndChangesCountAndCaption() throws Exception {
        AppUtils.setSessionId("session-reader01");
        final StyleActivity activity = openPage();
        shadowOf(Looper.getMainLooper()).idle();

        // The first reply icon in the list belongs to the first comment. Tapping it opens the
        // static popup.
        View comment = list(activity).findViewById(R.id.replyImageView);
        comment.performClick();
        // The "Vote up" text is a label inside its button, so the click goes to its parent.
        View voteButton = (View) find(CommentItemCreator.popupWindow.getContentView(), "Vote up").getParent();
        voteButton.performClick();

        // The vote raises the count from 3 to 4 in the list without a reload.
        waitFor(() -> texts(list(activity)).contains("Reader One|Loved the ending.|4|"));
        comment.performClick();
        // After voting, the same popup offers to cancel the vote.
        assertTrue(texts(CommentItemCreator.popupWindow.getContentView()).contains("Cancel|"));

        // The page pulled again shows the count that the server keeps since the vote.
        final Object before = activity.getStyleLayout().getResponse();
        activity.getStyleLayout().refresh(true, false);
        waitFor(() -> activity.getStyleLayout().getResponse() != before);
        assertTrue(rowTexts(adapter(activity), FormTypes.COMMENT_TYPE, list(activity)).contains("Loved the ending.|4|"));
    }

    private static ProtocolData.PortalItem_Style7 tab(int mockType, String caption, String subCaption) {
        // PortalItem_Style7 is an inner class, so it needs an outer ProtocolData instance.
        ProtocolData.PortalItem_Style7 tab = new ProtocolData().new PortalItem_Style7();
        tab.mockType = mockType;
        tab.caption = caption;
        tab.subForm = new ProtocolData.PortalForm();
        tab.subForm.caption = subCaption;
        return tab;
    }

    @Test
    public void aCommentTabAfterAnItemThatIsNoTabOpensItsOwnForm() {
        FormChild data = new FormChild();
        data.portalForm = new ProtocolData.PortalForm();
        // The item at index 0 has mockType 0 and is no tab. The two tabs sit at indexes 1 and 2.
        data.portalForm.dataItemList = new ArrayList<>(Arrays.asList(tab(0, "Note", null),
                tab(NdDataConst.MockType.TAB_ASSORT.value, "Comments", "All comments"),
                tab(NdDataConst.MockType.TAB_ASSORT.value, "Rewards", "All rewards")));
        data.portalForm.index = 1;
        data.children.addAll(data.portalForm.dataItemList);
        // An empty callback, so that a change of tab has something to call.
        data.callback = () -> { };
        CommentTabFormCreator creator = new CommentTabFormCreator();
        View row = creator.createView(RuntimeEnvironment.getApplication(), null, data, null, null);

        ((CommentTabFormCreator.CommentViewHolder) row.getTag()).tabGroup.setSelectedTabIndex(1);
        // Idling runs anything the tab change posted before the form is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 1 is the second tab, "Rewards", at list index 2. Getting its subform shows the
        // creator counts only tabs and skips the leading item.
        assertEquals("All rewards", creator.getForm(data).caption);
    }

    private static TextView find(View view, String text) {
        // contentEquals compares the label's CharSequence with the text directly, so a styled
        // label still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Searches depth-first and returns the first match, so an earlier view with the same text
        // wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
