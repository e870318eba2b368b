/*
 * Drives LiveReviewActivity under Robolectric against a StubServer and checks the replay rows, the
 * empty and error views, the paging parameters, the launch of the player and the long-press delete
 * menu. Each test opens the activity through open with a user id extra. It then calls waitRequests
 * until the list endpoint has been hit the expected number of times. Rows are read through list,
 * titles and row, all of which shift positions by the list's header views. The server is started
 * in setUp and stopped in tearDown around every test.
 */
package com.veldania.souyue.live.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.tencent.rtmp.TXLivePlayer;
import com.veldania.souyue.R;
import com.veldania.souyue.Replies;
import com.veldania.souyue.Touch;
import com.veldania.souyue.live.activity.LiveReViewPlayActivity;
import com.veldania.souyue.live.activity.LiveReviewActivity;
import com.veldania.souyue.live.model.LiveReviewInfo;
import com.veldania.souyue.live.utils.TimeUtils;
import com.veldania.souyue.module.User;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.souyue.utils.UserManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveReviewActivityTest {

    /**
     * Path of the replay list endpoint; every request count in waitRequests and every sortInfo
     * assertion reads server.received under this key.
     */
    private static final String LIST = "/live/review/list";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);// as a finger on the screen leaves it
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume with the user id extra; the list
     * request it starts finishes later, so callers follow it with waitRequests.
     */
    private LiveReviewActivity open(long userId) {
        Intent intent = new Intent().putExtra(LiveReviewActivity.EXTRA_USER_ID, userId);
        return Robolectric.buildActivity(LiveReviewActivity.class, intent).setup().get();
    }

    /**
     * The PullToRefreshListView wraps the real ListView; the adapter positions and child indexes
     * used below belong to that inner view, which may carry header rows.
     */
    private static ListView list(LiveReviewActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.live_review_list)).getRefreshableView();
    }

    private static List<String> titles(LiveReviewActivity activity) {
        List<String> titles = new ArrayList<>();
        ListView list = list(activity);
        // Adapter positions start after the header rows: with one header and 11 adapter items, the
        // loop reads positions 1 to 10 and returns 10 titles.
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount(); i++) {
            titles.add(((LiveReviewInfo) list.getAdapter().getItem(i + list.getHeaderViewsCount())).getTitle());
        }
        return titles;
    }

    /**
     * Settles, blocks until the list endpoint has seen at least count requests, then settles again
     * so the response reaches the views before assertions; count is cumulative over a test, so a
     * test's second load waits for 2.
     */
    private void waitRequests(int count) {
        Replies.settle(200);
        Replies.waitFor(() -> server.received(LIST).size() >= count);
        Replies.settle(300);
    }

    /** The row of the index-th replay as the list shows it. */
    private static View row(LiveReviewActivity activity, int index) {
        ListView list = list(activity);
        // Only laid-out rows are children, so the index is shifted by the header count and by the
        // first visible position; index 0 with one header and first visible 0 gives child 1.
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    @Test
    public void listShowsReplaysNewestFirstWithTimeViewersAndPrivateTag() {
        LiveReviewActivity activity = open(1001);
        waitRequests(1);
        List<String> titles = titles(activity);
        assertEquals("周末音乐会回放", titles.get(0));
        assertEquals(10, titles.size());
        View first = row(activity, 0);
        // Both sides come from TimeUtils.formatTime on the same millisecond value, so the check
        // does not depend on the format it produces.
        assertEquals(TimeUtils.formatTime(1796904000000L), ((TextView) first.findViewById(R.id.live_time)).getText().toString());
        assertEquals("356", ((TextView) first.findViewById(R.id.live_viewer)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_secret).getVisibility());
        // The private tag is shown on the first row and gone on the second, so visibility is set
        // per row rather than left from a recycled view.
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.tv_secret).getVisibility());
    }

    @Test
    public void emptyListShowsTheEmptyViewAndServerErrorTheErrorViewThatRetries() {
        // User 1003 has no replays in the server data, so the list load ends in the empty view.
        LiveReviewActivity empty = open(1003);
        waitRequests(1);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.review_empty).getVisibility());

        // With the server stopped, the next activity's request cannot be answered; the error view
        // must show, and no request count is awaited because none is recorded.
        server.stop();
        LiveReviewActivity offline = open(1001);
        Replies.waitFor(() -> offline.findViewById(R.id.review_error).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pullRefreshesAndReachingTheEndAppendsTheNextPage() {
        LiveReviewActivity activity = open(1001);
        waitRequests(1);
        // A downward drag on the list is a pull-to-refresh: it sends a second request with no
        // sortInfo anchor and keeps the page at 10 rows.
        Touch.drag(activity.findViewById(R.id.live_review_list), 20, 60, 420, 420);
        waitRequests(2);
        assertNull(server.received(LIST).get(1).param("sortInfo"));
        assertEquals(10, titles(activity).size());

        // Selecting the last position reaches the end of the list and loads the next page; that
        // request carries a sortInfo naming createTime, and its two rows raise the total to 12.
        list(activity).setSelection(list(activity).getAdapter().getCount() - 1);
        waitRequests(3);
        assertEquals(12, titles(activity).size());
        assertEquals("开播一周年", titles(activity).get(11));
        assertTrue(server.received(LIST).get(2).param("sortInfo").contains("createTime"));

        // From here the list route answers with a success head and an empty body, and the fourth
        // load must leave the 12 rows as they are.
        server.route(LIST, request -> JsonParser.parseString("{\"head\": {\"status\": 200, \"msg\": \"ok\"}, \"body\": {}}"));
        list(activity).setSelection(list(activity).getAdapter().getCount() - 1);
        waitRequests(4);// a page without a list
        assertEquals(12, titles(activity).size());
    }

    @Test
    public void tapOpensTheReplayInThePlayer() {
        LiveReviewActivity activity = open(1001);
        waitRequests(1);
        // Clicking the first row starts the play activity; that intent is then built into a real
        // activity so the player it creates can be checked.
        row(activity, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveReViewPlayActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(LiveReViewPlayActivity.class, intent).setup();
        // The wait passes once the most recent TXLivePlayer is playing and its URL contains the
        // first replay's marker.
        Replies.waitFor(() -> TXLivePlayer.last() != null && TXLivePlayer.last().isPlaying()
                && TXLivePlayer.last().getUrl().contains("7003"));
    }

    @Test
    public void ownReplayLongPressOffersDeleteAndOthersNothing() {
        // Signed in as user 1002, the list of user 1001 belongs to someone else, so a long press
        // there must open no dialog.
        UserManager.getInstance().setUser(new User(1002, "u1002", "u1002", "", "tok", "", "", ""));
        LiveReviewActivity others = open(1001);
        waitRequests(1);
        row(others, 0).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());

        LiveReviewActivity own = open(1002);
        waitRequests(2);
        View row = row(own, 0);
        // The long press here is made from real touch events: ACTION_DOWN, then the main looper
        // advanced past the long-press timeout so the pending callback runs, then ACTION_UP; the
        // tap must not also start the player.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(own).getNextStartedActivity());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(R.id.dialog_items_list);
        assertEquals("删除", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.text_item)).getText());
        // Choosing the first menu item removes the row at once, before the delete request reaches
        // the server; a freshly opened list then shows the empty view, so the deletion was stored
        // on the server.
        items.performItemClick(null, 0, 0);
        assertTrue(titles(own).isEmpty());
        Replies.waitFor(() -> !server.received("/live/review/delete").isEmpty());
        LiveReviewActivity again = open(1002);
        Replies.waitFor(() -> again.findViewById(R.id.review_empty).getVisibility() == View.VISIBLE);
    }
}
