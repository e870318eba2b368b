/*
 * Exercises WrestlePersonActivity, a profile page with a header, a two-column list of dynamics
 * loaded page by page, follow and chat buttons, and a collapsing title bar. It runs against a
 * StubServer whose JSON data the tests edit directly. setUp signs in user 0 and sets the IM
 * relation with user 1001 to 0, and tests change both before opening a page. open waits until the
 * whole-page loading view is gone and the header showing the dynamics count is visible.
 * whileTheListFails removes user 1001 from the data for exactly one list request, so a failure
 * path runs, then restores it; scrollToBottom and touch drive paging, pulls and header drags.
 */
package com.veldania.souyue.wrestle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.analytics.a_2;
import com.veldania.souyue.AppLiveCallback;
import com.veldania.souyue.Launcher;
import com.veldania.souyue.R;
import com.veldania.souyue.Replies;
import com.veldania.souyue.Touch;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.im.util.ImUtils;
import com.veldania.souyue.module.User;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.souyue.utils.UserManager;
import com.veldania.souyue.wrestle.activity.WrestlePersonActivity;
import com.veldania.souyue.wrestle.bean.WrestleShortPlayerBean;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The person centre as the app opens it (USERID in the Intent), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WrestlePersonActivityTest {

    /**
     * Path of the dynamics list endpoint; request counts and the lastCreateTime assertions read
     * server.received under this key.
     */
    private static final String LIST = "/d3api2/person/dynamic.list.groovy";

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);// as a finger on the screen leaves it
        // Each test starts as user 0, which the follow and chat tests show is sent to login, so a
        // test that needs a real account calls signIn itself.
        signIn(0);
        ImUtils.setRelation(1001, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Replaces the current user with one that carries only an id, the other fields blank.
     */
    private static void signIn(long id) {
        UserManager.getInstance().setUser(new User(id, "", "", "", "", "", "", ""));
    }

    /**
     * from is passed as an extra; 3 makes the chat button finish the page instead of opening a
     * chat, as chatButtonFollowsTheRelation checks.
     */
    private WrestlePersonActivity open(String userId, int from) {
        Intent intent = new Intent(app, WrestlePersonActivity.class).putExtra("USERID", userId).putExtra("from", from);
        WrestlePersonActivity a = Robolectric.buildActivity(WrestlePersonActivity.class, intent).setup().get();
        Replies.waitFor(() -> !shown(a, R.id.all_loading) && shown(a, R.id.tv_wrestle_index_title));
        return a;
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.wrestle_post_list)).getRefreshableView();
    }

    /**
     * Skips header and footer positions so only data rows are returned; with 1 header, 5 rows and
     * 1 footer it reads positions 1 to 5. Each row pairs a left and a right dynamic.
     */
    private static List<WrestleShortPlayerBean> rows(Activity a) {
        ListView list = list(a);
        List<WrestleShortPlayerBean> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add((WrestleShortPlayerBean) list.getItemAtPosition(i));
        }
        return rows;
    }

    /**
     * Drags across the whole decor view through the given y points, so a gesture reaches the
     * header as well as the list, then calls waitFor with a condition that is always true.
     */
    private static void touch(Activity a, float... ys) {
        Touch.drag(a.getWindow().getDecorView(), ys);
        Replies.waitFor(() -> true);
    }

    /** Scrolls the list to its footer (the list reports onScroll) and lets it come to rest. */
    private static void scrollToBottom(WrestlePersonActivity a) {
        list(a).setSelection(list(a).getCount() - 1);
        Replies.waitFor(() -> true);
        // setSelection alone does not report a resting scroll, so the activity is told directly
        // that scrolling is idle, as a finished fling would report.
        a.onScrollStateChanged(list(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Connected sets an active Wi-Fi NetworkInfo; disconnected sets null, so ConnectivityManager
     * reports no active network.
     */
    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
    }

    /** Takes user 1001 out of the data while the action sends the second list request, so it fails, and puts it back. */
    private void whileTheListFails(Runnable action) {
        // The wait counts to 2 on the cumulative request list, so this must be called after
        // exactly one list request, right after open; user 1001 is put back only after the settle,
        // once the failed response has been handled.
        JsonObject users = server.data.getAsJsonObject("users");
        JsonObject user = users.remove("1001").getAsJsonObject();
        action.run();
        Replies.waitFor(() -> server.received(LIST).size() == 2);
        Replies.settle(300);
        users.add("1001", user);
    }

    /**
     * Returns the resource id the follow icon's drawable was built from, which tells the follow
     * and followed selectors apart.
     */
    private static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.btn_detail_guanzhu)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheProfileWithHeadImageAndBlurredBackground() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the profile the way another feature would, through AppLiveCallback.openUserProfile
        // on a plain host activity, and picks up the activity started from that host.
        new AppLiveCallback(app).openUserProfile(host, 1001);
        Activity a = Launcher.started(host);
        Replies.waitFor(() -> !shown(a, R.id.all_loading) && shown(a, R.id.tv_wrestle_index_title));
        assertEquals("拳馆老李", text(a, R.id.tv_gctv_index_title));
        assertEquals("拳馆老李", text(a, R.id.circle_index_circlename_tv));
        assertEquals("每天训练两小时，欢迎来切磋", text(a, R.id.tv_gctv_index_desc));
        assertEquals("2", text(a, R.id.tv_gctv_index_fans));
        assertEquals("1", text(a, R.id.tv_gctv_index_notice));
        assertEquals("13", text(a, R.id.tv_wrestle_index_title));
        assertTrue(shown(a, R.id.percenter_focus_layout));
        ImageView background = (ImageView) a.findViewById(R.id.percenter_bg);
        Replies.waitFor(() -> ((ImageView) a.findViewById(R.id.gctv_head_img)).getDrawable() != null
                && background.getDrawable() != null);
        // 12 pixels wide, an eighth of the 96-pixel head image.
        assertEquals(96 / 8, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());// blurred from the head image

        // User 1003 has no signature, so the fallback text is shown.
        assertEquals("该用户很懒，还没有留下签名~", text(open("1003", 0), R.id.tv_gctv_index_desc));
    }

    @Test
    public void listsDynamicsTwoARowAndLoadsOlderAtTheBottom() {
        WrestlePersonActivity a = open("1001", 0);
        List<WrestleShortPlayerBean> rows = rows(a);
        // Dynamics come two per row, giving five rows; type 1 is expected on another user's
        // profile, while the own-profile test expects 2.
        assertEquals(5, rows.size());
        assertEquals(92, rows.get(0).getViewType());
        assertEquals("晨练打卡", rows.get(0).getLeftDynamic().getTitle());
        assertEquals("沙袋组合拳", rows.get(0).getRightDynamic().getTitle());
        assertEquals(1, rows.get(0).getType());

        // The first bottom scroll's request fails and must not stop paging: the next scroll sends
        // a third request carrying lastCreateTime and adds two rows, the last with only a left
        // dynamic, after which the footer is gone.
        whileTheListFails(() -> scrollToBottom(a));
        scrollToBottom(a);
        Replies.waitFor(() -> rows(a).size() == 7);
        assertEquals("1699967600000", server.received(LIST).get(2).param("lastCreateTime"));
        assertEquals("比赛集锦", rows(a).get(6).getLeftDynamic().getTitle());
        assertEquals(null, rows(a).get(6).getRightDynamic());
        assertEquals(0, list(a).getFooterViewsCount());
    }

    @Test
    public void noDynamicsShowsTheEmptyViewAndAnUnknownUserEndsTheLoading() {
        WrestlePersonActivity a = open("1002", 0);
        // User 1002 has no dynamics: the count reads 0, the list loading view shows the no-data
        // text and no footer is added.
        assertEquals("0", text(a, R.id.tv_wrestle_index_title));
        assertTrue(shown(a, R.id.list_loading));
        assertNotNull(findText(a.findViewById(R.id.list_loading), "暂无数据"));
        assertEquals(0, list(a).getFooterViewsCount());

        // Built directly rather than through open, whose wait also needs the count header shown;
        // an unknown id must still end the whole-page loading with a blank header and no footer.
        Intent intent = new Intent(app, WrestlePersonActivity.class).putExtra("USERID", "9999");
        WrestlePersonActivity unknown = Robolectric.buildActivity(WrestlePersonActivity.class, intent).setup().get();
        Replies.waitFor(() -> !shown(unknown, R.id.all_loading));
        assertEquals(0, list(unknown).getFooterViewsCount());
        assertEquals("", text(unknown, R.id.tv_gctv_index_title));
    }

    @Test
    public void pullToRefreshReloadsFromTheNewestAndShowsTheLastUpdate() {
        WrestlePersonActivity a = open("1001", 0);
        // The first pull is made to fail; the data then gain a newer dynamic, and the second pull
        // sends a third request with an empty lastCreateTime, putting the new item first, keeping
        // five rows and showing the last-update label.
        whileTheListFails(() -> touch(a, 250, 280, 420, 420));

        JsonObject newest = new JsonObject();
        newest.addProperty("id", 120);
        newest.addProperty("userId", "1001");
        newest.addProperty("createTime", "1700000100000");
        newest.addProperty("title", "新动态");
        server.data.getAsJsonArray("dynamics").add(newest);

        touch(a, 250, 280, 420, 420);
        Replies.waitFor(() -> "新动态".equals(rows(a).get(0).getLeftDynamic().getTitle()));
        assertEquals("", server.received(LIST).get(2).param("lastCreateTime"));
        assertEquals(5, rows(a).size());
        assertNotNull(findText(list(a), "刚刚"));
    }

    /**
     * Depth-first search returning the first TextView, in child order, whose text equals the
     * string, or null; it does not check visibility.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void followAndUnfollowAfterSigningIn() throws Exception {
        WrestlePersonActivity a = open("1001", 0);
        // Signed out, the follow click starts LoginActivity for a result with Only_Login set;
        // returning RESULT_OK after signIn(1002) makes the page follow and switch to the followed
        // icon.
        assertEquals(R.drawable.gctv_guanzhu_selector, icon(a));
        a.findViewById(R.id.btn_gctv_index_follow).performClick();
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("Only_Login", false));

        signIn(1002);
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        Replies.waitFor(() -> icon(a) == R.drawable.gctv_yiguanzhu_selector);

        // Unfollowing sends action del and leaves user 1001 with one fan in the server data.
        a.findViewById(R.id.btn_gctv_index_follow).performClick();
        Replies.waitFor(() -> icon(a) == R.drawable.gctv_guanzhu_selector);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("del", server.received("/user/follow").get(0).param("action"));
        assertEquals(1, server.data.getAsJsonObject("users").getAsJsonObject("1001").getAsJsonArray("fans").size());

        // The toast is reset so the next assertion sees only the toast from following again, and a
        // freshly opened page reads the fan count back as 2.
        ShadowToast.reset();
        a.findViewById(R.id.btn_gctv_index_follow).performClick();
        Replies.waitFor(() -> icon(a) == R.drawable.gctv_yiguanzhu_selector);
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("2", text(open("1001", 0), R.id.tv_gctv_index_fans));
    }

    @Test
    public void ownProfileHidesFollowAndChatAndDeletesADynamic() {
        signIn(1001);
        WrestlePersonActivity a = open("1001", 0);
        // On one's own profile the follow and chat layout is hidden and rows use type 2.
        assertFalse(shown(a, R.id.percenter_focus_layout));
        assertEquals(2, rows(a).get(0).getType());

        // Long-pressing the left cell of the first data row opens the delete confirm; confirming
        // sends ids 101, moves the next dynamic into the left slot and lowers the count from 13 to
        // 12.
        ViewGroup row = (ViewGroup) list(a).getChildAt(list(a).getHeaderViewsCount());
        row.getChildAt(0).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Replies.waitFor(() -> "沙袋组合拳".equals(rows(a).get(0).getLeftDynamic().getTitle()));
        assertEquals("101", server.received("/d3api2/person/batch.operation.groovy").get(0).param("ids"));
        assertEquals("12", text(a, R.id.tv_wrestle_index_title));
    }

    @Test
    public void chatButtonFollowsTheRelation() {
        // With relation 2 and user 0 signed in, chat still goes to login; once signed in as 1002,
        // the click opens a private chat with userId 1001.
        ImUtils.setRelation(1001, 2);
        WrestlePersonActivity a = open("1001", 0);
        a.findViewById(R.id.btn_gctv_index_chat).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        signIn(1002);
        a.findViewById(R.id.btn_gctv_index_chat).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ImUtils.ACTION_PRIVATE_CHAT, chat.getAction());
        assertEquals(1001L, chat.getLongExtra("userId", 0));

        // Opened from a chat (from 3), the chat button finishes the page instead.
        WrestlePersonActivity fromChat = open("1001", 3);
        fromChat.findViewById(R.id.btn_gctv_index_chat).performClick();
        assertTrue(fromChat.isFinishing());

        // Relation 3 switches the same click to the friend chat action.
        ImUtils.setRelation(1001, 3);
        WrestlePersonActivity friend = open("1001", 0);
        friend.findViewById(R.id.btn_gctv_index_chat).performClick();
        assertEquals(ImUtils.ACTION_FRIEND_CHAT, shadowOf(friend).getNextStartedActivity().getAction());
    }

    @Test
    public void draggingTheHeaderCollapsesAndExpandsIt() {
        WrestlePersonActivity a = open("1001", 0);
        // Dragging up from 300 to 100 collapses the header, turning the title bar black and
        // showing the name in it; dragging down to 400 expands it again, with a transparent bar
        // and the name hidden.
        touch(a, 300, 280, 100, 100);
        assertEquals(Color.BLACK, ((ColorDrawable) a.findViewById(R.id.rl_title).getBackground()).getColor());
        assertTrue(shown(a, R.id.circle_index_circlename_tv));

        touch(a, 100, 120, 400, 400);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) a.findViewById(R.id.rl_title).getBackground()).getColor());
        assertFalse(shown(a, R.id.circle_index_circlename_tv));
    }

    @Test
    public void withoutNetworkShowsTheErrorViewThatLoadsAgain() {
        // With no network at creation, no request is sent and the whole-page loading view shows
        // the retry text; clicking it after reconnecting loads the profile and five rows.
        setNetwork(false);
        Intent intent = new Intent(app, WrestlePersonActivity.class).putExtra("USERID", "1001");
        WrestlePersonActivity a = Robolectric.buildActivity(WrestlePersonActivity.class, intent).setup().get();
        Replies.settle(300);
        assertTrue(shown(a, R.id.all_loading));
        assertNotNull(findText(a.findViewById(R.id.all_loading), "网络不可用，点击重试"));
        assertTrue(server.received.isEmpty());

        setNetwork(true);
        a.findViewById(R.id.all_loading).performClick();
        Replies.waitFor(() -> !shown(a, R.id.all_loading) && rows(a).size() == 5);
        assertEquals("拳馆老李", text(a, R.id.tv_gctv_index_title));

        // A bottom scroll while offline shows the network toast and leaves the get-more footer
        // visible with its default text, so paging can be tried again.
        setNetwork(false);
        scrollToBottom(a);
        assertEquals(a.getString(R.string.cricle_manage_networkerror), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.mores), text(a, R.id.get_more));
        assertTrue(shown(a, R.id.get_more));
    }

    @Test
    public void searchOpensItsPanelAndBackClosesWithTheSlide() {
        // The event list is cleared first so the search click's event is at index 0.
        a_2.EVENTS.clear();
        WrestlePersonActivity a = open("1001", 0);
        a.findViewById(R.id.circle_index_search_imgBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("circle_search_click", a_2.EVENTS.get(0));

        // Back finishes the page with the right_in and right_out slide; the return label in the
        // title bar of a second page also finishes it.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(R.anim.right_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.right_out, shadowOf(a).getPendingTransitionExitAnimationResourceId());

        WrestlePersonActivity b = open("1001", 0);
        findText(b.findViewById(R.id.rl_title), b.getString(R.string.btn_return)).performClick();
        assertTrue(b.isFinishing());
    }
}
