/*
 * Checks that DataPullTask fetches protocol answers from a local ContentServer, parses them into
 * the ProtocolData response classes, keeps no error answers in its cache, and reports a missing
 * answer through the listener's error path. Every test goes through pull. It clears the shared
 * pulled and errorCode fields, gives the task a listener that only writes into them, and then
 * polls the main looper until one of them changes. A new server is started before each test and
 * stopped after it.
 */
package com.tormelin.netprotocol;

import com.tormelin.RobolectricHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.jiasoft.novelking.R;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.tormelin.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Pulls answers from the running server stand-in through DataPullTask. */
@RunWith(RobolectricTestRunner.class)
public class DataPullTest {

    private ContentServer server;
    /**
     * JUnit makes a new instance for each test method, so the task and its cache are fresh per
     * test but shared by all pulls within one test; that is what lets getCachedData inspect an
     * earlier pull.
     */
    private final DataPullTask task = new DataPullTask();
    private Object pulled;
    private int errorCode;

    @Before
    public void startServer() throws Exception {
        server = RobolectricHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Pulls url and waits on the main looper until the listener is told. */
    private Object pull(int actionId, String url, Class<?> answer) throws InterruptedException {
        // The wait loop below ends as soon as either field is set, so a value left over from an
        // earlier pull in the same test would end the wait at once.
        pulled = null;
        errorCode = 0;
        task.pull(DataPullTask.PullType.ACT, actionId, url, answer, null, null, new DataPullListener() {
            @Override
            public void onPulled(int id, Object result, DataPullTask.RequestContext context) {
                pulled = result;
            }

            @Override
            public void onError(int id, int code, DataPullTask.RequestContext context) {
                errorCode = code;
            }
        }, true);
        // Waits at most 500 rounds of 10 ms, about five seconds. The sleep gives the task's worker
        // time, and idling the main looper runs the callbacks it posted there. A nonzero errorCode
        // also ends the wait, so an error code of 0 would only end it by timeout. On timeout the
        // method returns null.
        for (int i = 0; i < 500 && pulled == null && errorCode == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the parsed answer is returned; an error code stays in errorCode for the caller to
        // check.
        return pulled;
    }

    private String portalUrl(int pi, int ps) {
        // Builds the action-8001 URL with pi and ps as query values; portalUrl(1, 2) is the first
        // request, and portalUrl(3, 2) asks past the end of the portal's records.
        return new NetWriter().append("pi", pi).append("ps", ps).url(8001);
    }

    @Test
    public void pullsPortalPageWithFormsAndItems() throws Exception {
        ProtocolData.Response_8001 page = (ProtocolData.Response_8001) pull(8001, portalUrl(1, 2),
                ProtocolData.Response_8001.class);

        assertEquals(10000, page.resultState);
        assertEquals(2, page.formList.size());
        ProtocolData.PortalForm books = page.formList.get(0);
        assertEquals(NdDataConst.FormStyle.WIN_MIX.value, books.style);
        assertEquals("New books", books.caption);
        assertEquals(3, books.recordCount);
        assertEquals(2, books.dataItemList.size());
        // The second item of the first form is cast to PortalClientItem_style4, so the test also
        // fails with ClassCastException if the item was parsed into another class.
        PortalClientItem_style4 book = (PortalClientItem_style4) books.dataItemList.get(1);
        assertEquals("Glass Harbor", book.title);
        assertEquals("Boats and storms.", book.introduce_.toString());
        PortalClientItem_Style9 comment = (PortalClientItem_Style9) page.formList.get(1).dataItemList.get(0);
        assertEquals("c1", comment.commentID);
        assertEquals(4, comment.score);
        assertEquals("Tom", comment.childList.get(0).userName);
        // Only the end of the comment text is fixed here, so anything placed before the comment
        // body does not break the check.
        assertTrue(comment.content_.toString().endsWith("Loved the ending."));
    }

    @Test
    public void pullsUserInfoOfTheSignedInUser() throws Exception {
        // The user-info answer depends on the session id; the error test below clears it and gets
        // resultState 10003 instead.
        AppUtils.setSessionId("session-reader01");

        ProtocolData.GetUserInfoResponse user = (ProtocolData.GetUserInfoResponse) pull(50001,
                new NetWriter().url(50001), ProtocolData.GetUserInfoResponse.class);

        assertEquals(10000, user.resultState);
        assertEquals(1001, user.userId);
        assertEquals("Reader One", user.nickName);
        assertTrue(user.signIn);
    }

    @Test
    public void errorAnswersReachTheListenerAndAreNotKept() throws Exception {
        // An answer past the last page still arrives through onPulled as a parsed response with an
        // empty form list. Only resultState marks it as an error, and the null from getCachedData
        // shows the task did not keep it.
        String beyond = portalUrl(3, 2);
        ProtocolData.Response_8001 page = (ProtocolData.Response_8001) pull(8001, beyond,
                ProtocolData.Response_8001.class);
        assertEquals(ContentServer.NO_MORE_PAGES, page.resultState);
        assertTrue(page.formList.isEmpty());
        assertNull(task.getCachedData(DataPullTask.PullType.ACT, ProtocolData.Response_8001.class, beyond));

        // With an empty session id the same user-info request comes back as a parsed error answer
        // carrying an errMsg, not as an onError call.
        AppUtils.setSessionId("");
        String url = new NetWriter().url(50001);
        ProtocolData.GetUserInfoResponse user = (ProtocolData.GetUserInfoResponse) pull(50001, url,
                ProtocolData.GetUserInfoResponse.class);
        assertEquals(10003, user.resultState);
        assertEquals("Please sign in", user.errMsg);
        assertNull(task.getCachedData(DataPullTask.PullType.ACT, ProtocolData.GetUserInfoResponse.class, url));
    }

    @Test
    public void aViewAskedForNoPictureKeepsItsDefaultWhenAnEarlierOneArrives() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The same pullover is asked twice for one view: first for a real cover, then for the
        // empty URL. After about a second of idling, the view must still show the default
        // drawable, so the cover arriving late does not overwrite the later request.
        IDrawablePullover pullover = DrawablePullerFactory.create();
        pullover.pullForImageView(NetWriter.serverHost + "/files/covers/paper_moons.png", R.drawable.default_avatar, view);
        pullover.pullForImageView("", R.drawable.default_avatar, view);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.drawable.default_avatar, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noAnswerTakesTheErrorPath() throws Exception {
        String url = portalUrl(1, 2);
        // Stopping the server before the pull leaves no answer; pull then returns null, and the
        // listener's code must be ERROR_NO_ANSWER.
        server.stop();

        assertNull(pull(8001, url, ProtocolData.Response_8001.class));
        assertEquals(DataPullTask.ERROR_NO_ANSWER, errorCode);
    }
}
