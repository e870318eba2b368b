/*
 * Opens LiveSeriesDetailActivity for a series id against a StubServer. The tests check the series
 * header, the mix of row kinds the adapter holds, paging with sortInfo anchors, pull-to-refresh,
 * and the follow button for signed-in users and guests. open waits until either the list or the
 * empty view is shown, so each test starts from a finished load. sortAnchors returns the sortInfo
 * of every /series/list request in the order sent, with null for a first page. The follow tests
 * click getIbFocus and read the button's text and color, the toast and the /series/focus requests
 * that follow.
 */
package com.veldania.souyue.live.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.ZSImageView;
import com.veldania.souyue.Replies;
import com.veldania.souyue.Touch;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.live.R;
import com.veldania.souyue.live.activity.LiveSeriesDetailActivity;
import com.veldania.souyue.live.model.ForecastInfo;
import com.veldania.souyue.live.model.LiveListInfo;
import com.veldania.souyue.live.model.LiveSeries;
import com.veldania.souyue.live.model.LiveStatInfo;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The series page as the app joins it: activity, LiveSeriesPresenter and the live host's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveSeriesDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LiveSeriesDetailActivity open(long serieId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveSeriesDetailActivity.class)
                .putExtra(LiveSeriesDetailActivity.EXTRA_SERIE_ID, serieId);
        LiveSeriesDetailActivity page = Robolectric.buildActivity(LiveSeriesDetailActivity.class, intent).setup().get();
        // Waiting on either view lets one helper serve series that have rows and series that end
        // empty; a load that ended in neither would never satisfy the wait.
        Replies.waitFor(() -> page.getListView().isShown() || empty(page).isShown());
        return page;
    }

    private static View empty(LiveSeriesDetailActivity page) {
        // series_empty is in the app module's R, not the live module's R imported above, hence the
        // qualified name.
        return page.findViewById(com.veldania.souyue.R.id.series_empty);
    }

    private static String text(LiveSeriesDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static ListView list(LiveSeriesDetailActivity page) {
        return page.getListView().getRefreshableView();
    }

    private List<String> sortAnchors() {
        List<String> anchors = new ArrayList<>();
        // One entry per list request, in the order received, so a page-one load adds null and a
        // later page adds its anchor string.
        for (StubServer.Request r : server.received("/series/list")) anchors.add(r.param("sortInfo"));
        return anchors;
    }

    private static void click(LiveSeriesDetailActivity page) {
        page.getIbFocus().performClick();
    }

    @Test
    public void showsTheSeriesHeadAndItsRowsOfEachKind() {
        LiveSeriesDetailActivity page = open(101);
        // The title appears twice, in the top bar and in the header; the count and participant
        // texts are formatted from the series data.
        assertEquals(Arrays.asList("周末球赛直播", "周末球赛直播", "每个周末的足球、篮球比赛直播与回放，赛前预告不错过。", "共11个直播", "3560人参与"),
                Arrays.asList(text(page, R.id.series_title), text(page, R.id.tv_series_title),
                        text(page, R.id.tv_series_describe), text(page, R.id.tv_series_count), text(page, R.id.tv_series_join)));
        assertEquals("关 注", page.getIbFocus().getText().toString());
        assertTrue(page.getIbFocus().isShown());
        ZSImageView mask = (ZSImageView) page.findViewById(R.id.series_image_mask);
        // The image mask is a GradientDrawable filled with black at alpha 0x4D, drawn over the
        // background image.
        assertEquals(0x4D000000, ((GradientDrawable) mask.getDrawable()).getColor().getDefaultColor());
        assertTrue(page.getSeriesBg().getDrawable() != null);

        List<Class<?>> kinds = new ArrayList<>();
        // Records the class of each adapter item, because the adapter mixes stat rows, forecasts,
        // a nested series and live items, and their order is part of what is checked.
        for (int i = 0; i < page.getListViewAdapter().getCount(); i++) kinds.add(page.getListViewAdapter().getItem(i).getClass());
        assertEquals(Arrays.asList(LiveStatInfo.class, LiveStatInfo.class, ForecastInfo.class, LiveSeries.class, LiveListInfo.class,
                LiveListInfo.class, ForecastInfo.class, LiveListInfo.class, LiveListInfo.class, LiveListInfo.class), kinds);
        // Position 3 is the nested LiveSeries, whose row shows its own count of two lives.
        View subSeries = page.getListViewAdapter().getView(3, null, list(page));
        assertEquals("系列 · 共2个直播", ((TextView) subSeries.findViewById(com.veldania.souyue.R.id.series_item_info)).getText().toString());
    }

    @Test
    public void noDescriptionGetsItsTextAndAnEmptyOrUnknownSeriesTheEmptyView() {
        LiveSeriesDetailActivity noDescription = open(102);
        // Series 102 has no description, so the fallback text is shown, followed by two rows.
        assertEquals("该系列暂无描述信息", text(noDescription, R.id.tv_series_describe));
        assertEquals(2, noDescription.getListViewAdapter().getCount());

        // An empty series (103) and an id the server does not know (999) must both end in the
        // empty view with the list hidden.
        for (long id : new long[]{103, 999}) {
            LiveSeriesDetailActivity page = open(id);
            assertTrue(empty(page).isShown());
            assertFalse(page.getListView().isShown());
        }
    }

    @Test
    public void loadMoreAppendsAfterTheLastRowUntilNoMoreAndPullReloadsPageOne() {
        LiveSeriesDetailActivity page = open(101);
        // Selecting the last position loads the next page; the first request had no anchor and the
        // second carries one, and the adapter grows from 10 to 13.
        list(page).setSelection(list(page).getCount() - 1);
        Replies.waitFor(() -> page.getListViewAdapter().getCount() == 13);
        assertEquals("联赛第8轮集锦", page.getListViewAdapter().getItem(12).getTitle());
        assertEquals(Arrays.asList(null, "{\"sort\":40}"), sortAnchors());

        // A second scroll to the end sends no third request, and the footer is gone, because the
        // last page reported no more.
        list(page).setSelection(list(page).getCount() - 1);
        Replies.settle(300);
        assertEquals(2, sortAnchors().size());
        assertEquals(0, list(page).getFooterViewsCount());

        // Scrolls back to the top first so the drag is read as a pull; the refresh sends a
        // page-one request with a null anchor and replaces the 13 rows with 10.
        for (int i = 0; i < 20; i++) list(page).scrollListBy(-400);
        Touch.drag(page.getListView(), 50, 80, 400, 400);
        Replies.waitFor(() -> page.getListViewAdapter().getCount() == 10);
        assertEquals(Arrays.asList(null, "{\"sort\":40}", null), sortAnchors());
    }

    @Test
    public void signedInUserFollowsAndUnfollowsAndAFailureShowsTheNetworkError() {
        // Signed in, a click on the follow button sends a request directly instead of opening the
        // login dialog.
        UserManager.getInstance().setUser(new User(1001, "1001", "用户1001", "", "tok", "o", "op", "k"));
        LiveSeriesDetailActivity page = open(101);
        int theme = page.getResources().getColor(R.color.colorTheme);
        click(page);
        // A successful follow changes the text, paints it in the theme color and sends
        // foreshowStatus 1; a freshly opened page shows the same state, so it is stored on the
        // server.
        Replies.waitFor(() -> page.getIbFocus().getText().toString().equals("已关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(theme, page.getIbFocus().getCurrentTextColor());
        assertEquals("1", server.received("/series/focus").get(0).param("foreshowStatus"));
        assertEquals("已关注", open(101).getIbFocus().getText().toString());

        click(page);
        Replies.waitFor(() -> page.getIbFocus().getText().toString().equals("关 注"));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.WHITE, page.getIbFocus().getCurrentTextColor());

        // With the server stopped, the focus request fails; the network toast appears and the
        // button keeps its unfollowed text, so the state changes only on success.
        server.stop();
        click(page);
        Replies.waitFor(() -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关 注", page.getIbFocus().getText().toString());
    }

    @Test
    public void guestGetsTheLoginDialogWhoseConfirmSignsInOrOnlyClosesWithNoNetwork() {
        LiveSeriesDetailActivity page = open(101);
        // As a guest, the click opens a confirm dialog instead of sending a request; confirming
        // closes it and starts LoginActivity.
        click(page);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("登录后才能关注该系列，是否去登录？", ((TextView) dialog.findViewById(R.id.dialog_message_info)).getText().toString());
        TextView sure = (TextView) dialog.findViewById(R.id.dialog_confirm);
        assertEquals("确定", sure.getText().toString());
        sure.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // With no active network, the same confirm only closes the dialog: no login starts and,
        // after the looper is idled so any posted work runs, no /series/focus request has reached
        // the server.
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(page);
        assertTrue(dialog.isShowing());
        sure.performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received("/series/focus").isEmpty());
    }
}
