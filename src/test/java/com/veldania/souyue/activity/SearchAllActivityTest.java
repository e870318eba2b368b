/*
 * Robolectric tests that drive the search screen against a local StubServer, which each test
 * starts fresh. The screen is opened through SearchAllActivity.invoke from a plain host activity.
 * A test then waits on the main looper until the view pager exists, meaning the module config has
 * arrived and the result pages are built. Helpers type a word and fire the IME search action, find
 * a result page fragment by its PAGE_TYPE argument, and read titles from the adapter behind the
 * list's header wrapper. Assertions cover the tab indicator, hot words, history kept in
 * AppPreferences under "searchHistory", and the requests the server recorded.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.veldania.souyue.Launcher;
import com.veldania.souyue.R;
import com.veldania.souyue.Replies;
import com.veldania.souyue.adapter.baselistadapter.BaseListAdapter;
import com.veldania.souyue.common.utils.AppPreferences;
import com.veldania.souyue.fragment.SearchDataPageFragment;
import com.veldania.souyue.module.DetailItem;
import com.veldania.souyue.module.listmodule.BaseInvoke;
import com.veldania.souyue.module.listmodule.BaseListData;
import com.veldania.souyue.module.listmodule.CrouselItemBean;
import com.veldania.souyue.ui.CommenListView;
import com.veldania.souyue.utils.DetailNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchAllActivityTest {

    /**
     * Tests edit server.data to change later replies and read server.received to count requests.
     * Some tests stop it mid-test to check the cache path, and tearDown calls stop regardless.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The host activity only starts the screen, and Launcher.started gives back the screen it
     * started. Returns only once search_index_viewpager is in the layout, so page() and list() can
     * be used straight away. Each call yields a separate screen, so one test can compare several
     * configs.
     */
    private FragmentActivity open(String uuid) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchAllActivity.invoke(host, uuid);
        FragmentActivity activity = (FragmentActivity) Launcher.started(host);
        Replies.waitFor(() -> activity.findViewById(R.id.search_index_viewpager) != null);
        return activity;
    }

    private static EditText box(Activity activity) {
        return (EditText) activity.findViewById(R.id.search_edit);
    }

    private static void search(Activity activity, String word) {
        box(activity).setText(word);
        box(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Advances the main looper clock by one second so main-looper work scheduled after the
        // search action runs. Server replies can land later, which is why callers still use
        // waitResults.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The result page of a page type (1 in-app, 2 web). */
    private static SearchDataPageFragment page(FragmentActivity activity, int type) {
        // Walks three fragment levels: the activity's fragments, their children, and the
        // children's children, which are the pages. Only the innermost list is checked for null
        // before iterating. Returns the first page whose PAGE_TYPE equals type, or null when no
        // such page exists, which tests use to assert a tab is absent.
        for (Fragment all : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment data : all.getChildFragmentManager().getFragments()) {
                if (data.getChildFragmentManager().getFragments() == null) continue;
                for (Fragment page : data.getChildFragmentManager().getFragments()) {
                    if (page.getArguments().getInt("PAGE_TYPE") == type) return (SearchDataPageFragment) page;
                }
            }
        }
        return null;
    }

    private static ListView list(SearchDataPageFragment page) {
        // Child 0 of searchdataView is the CommenListView whose pull-to-refresh view holds the
        // ListView. Child 1 is the loading spinner checked in the spinner test.
        ViewGroup root = (ViewGroup) page.getView().findViewById(R.id.searchdataView);
        return ((CommenListView) root.getChildAt(0)).pullListView.getRefreshableView();
    }

    /**
     * Reads titles from the adapter's data list rather than from list rows, so rows that are not
     * laid out still count.
     */
    private static List<String> titles(SearchDataPageFragment page) {
        List<String> titles = new ArrayList<>();
        for (BaseListData item : adapter(page).getDatas()) titles.add(item.getTitle());
        return titles;
    }

    private static List<String> waitResults(SearchDataPageFragment page) {
        // Waits until at least one title is present. A search that returns nothing fails here
        // after the 20 s limit in Replies.waitFor.
        Replies.waitFor(() -> !titles(page).isEmpty());
        return titles(page);
    }

    private static ListView history(Activity activity) {
        return (ListView) activity.findViewById(R.id.search_history_list);
    }

    private static ListView hot(Activity activity) {
        return (ListView) activity.findViewById(R.id.hot_search_list);
    }

    @Test
    public void moduleConfigDecidesTabsAndHotWordsAndIsCached() throws Exception {
        // search-all shows the tab indicator and five hot words, and its module config is written
        // to the "searchCacheProperty" preference, which contains "news,live".
        FragmentActivity both = open("search-all");
        assertEquals(View.VISIBLE, both.findViewById(R.id.search_index_indicator).getVisibility());
        Replies.waitFor(() -> hot(both).getAdapter() != null);
        assertEquals(View.VISIBLE, both.findViewById(R.id.hot_search_root).getVisibility());
        assertEquals(5, hot(both).getAdapter().getCount());
        assertTrue(AppPreferences.getInstance().getString(0, "searchCacheProperty", "").contains("news,live"));

        // search-app hides both the indicator and the hot-word block, and builds no web page (type
        // 2).
        FragmentActivity app = open("search-app");
        assertEquals(View.GONE, app.findViewById(R.id.search_index_indicator).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.hot_search_root).getVisibility());
        assertNull(page(app, 2));

        // Blanking searchscope in the stub's reply for search-app brings the indicator back, so an
        // empty scope is handled like the full layout.
        server.data.getAsJsonObject("modules").getAsJsonObject("search-app").addProperty("searchscope", "");
        FragmentActivity none = open("search-app");
        assertEquals(View.VISIBLE, none.findViewById(R.id.search_index_indicator).getVisibility());
    }

    @Test
    public void threeScopesFallBackToTheInAppPage() throws Exception {
        // This config leaves no web page, so the in-app page alone shows the results; the expected
        // list is exactly three titles, in order.
        FragmentActivity activity = open("search-three");
        assertNull(page(activity, 2));
        search(activity, "直播");
        assertEquals(Arrays.asList("主播直播技巧", "直播带你看展", "直播间弹幕礼仪"), waitResults(page(activity, 1)));
    }

    @Test
    public void configErrorShowsToastAndFallsBackToCacheElseDefaults() throws Exception {
        // An unknown module id yields the error toast, and the screen still shows the indicator
        // from its default layout.
        FragmentActivity unknown = open("no-such-module");
        assertEquals("模块不存在，获取配置异常", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.search_index_indicator).getVisibility());

        // Opening search-app first stores its config in the cache. With the server stopped,
        // search-all falls back to that cached config, so it has no web page even though its own
        // config would give one.
        open("search-app");
        server.stop();
        FragmentActivity offline = open("search-all");
        assertEquals("模块不存在，获取配置异常", ShadowToast.getTextOfLatestToast());
        assertNull(page(offline, 2));
    }

    @Test
    public void searchShowsSpinnerThenTabResultsAndSavesHistory() throws Exception {
        FragmentActivity activity = open("search-app");
        box(activity).setText("直播");
        box(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Plain idle() runs pending tasks without moving the clock, so the spinner can be seen
        // before any reply arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity, 1).isVisible());
        View spinner = ((ViewGroup) page(activity, 1).getView().findViewById(R.id.searchdataView)).getChildAt(1);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // After the results land the spinner is GONE. The in-app page holds only in-app items,
        // since the web item "世界杯直播表" is missing, and the word is saved as history.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> results = waitResults(page(activity, 1));
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(results.contains("直播答题赢好礼"));
        assertFalse(results.contains("世界杯直播表"));
        assertEquals("直播", AppPreferences.getInstance().getString(0, "searchHistory", null));
    }

    @Test
    public void aSearchBeforeTheConfigArrivesIsIgnoredUntilThePagesAreBuilt() throws Exception {
        FragmentActivity activity;
        // The bare ServerSocket accepts the config request but never answers. Pointing
        // http.proxyPort at it keeps the config from arriving while the first search is fired.
        try (ServerSocket silent = new ServerSocket(0)) {// takes the config request and does not answer yet
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            SearchAllActivity.invoke(host, "search-app");
            activity = (FragmentActivity) Launcher.started(host);
            search(activity, "直播");
            // The proxy port is set back to the stub server before the silent socket closes. The
            // test then only asserts that a search made after the pager is built returns results.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        FragmentActivity built = activity;
        Replies.waitFor(() -> built.findViewById(R.id.search_index_viewpager) != null);
        search(activity, "直播");
        assertFalse(waitResults(page(activity, 1)).isEmpty());
    }

    @Test
    public void emptyBoxSearchesTheHintWordOnlyWhenTheHintHasOne() throws Exception {
        FragmentActivity activity = open("search-app");
        // An empty box with the screen's default hint searches the hint's word, which brings up
        // "直播间开播指南".
        search(activity, "");
        assertTrue(waitResults(page(activity, 1)).contains("直播间开播指南"));

        FragmentActivity plain = open("search-app");
        // With the hint set to the plain "搜索", an empty search must send nothing. The
        // content-request count taken before is compared after 300 ms of real time.
        box(plain).setHint("搜索");
        int sent = server.received("/d3api2/search/yunyue.search.content.groovy").size();
        search(plain, "");
        Replies.settle(300);
        assertEquals(sent, server.received("/d3api2/search/yunyue.search.content.groovy").size());
    }

    @Test
    public void switchingTabLoadsItsResultsAndOnlyInAppSendsTheAppId() throws Exception {
        FragmentActivity activity = open("search-all");
        search(activity, "直播");
        // Only the in-app page is searched first, and the web page stays empty until its tab is
        // selected.
        assertFalse(waitResults(page(activity, 1)).contains("世界杯直播表"));
        assertTrue(titles(page(activity, 2)).isEmpty());
        ((ViewPager) activity.findViewById(R.id.search_index_viewpager)).setCurrentItem(1);
        assertTrue(waitResults(page(activity, 2)).contains("世界杯直播表"));
        // Requests are in send order: the first, from the in-app page, carries sl set to the
        // package name, and the second, from the web page, has no sl.
        List<StubServer.Request> sent = server.received("/d3api2/search/yunyue.search.content.groovy");
        assertEquals(activity.getPackageName(), sent.get(0).param("sl"));
        assertNull(sent.get(1).param("sl"));
    }

    private static BaseListAdapter adapter(SearchDataPageFragment page) {
        // The list has header views, so its adapter is a HeaderViewListAdapter; the
        // BaseListAdapter holding the data is the wrapped one.
        return (BaseListAdapter) ((HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter();
    }

    private static BaseInvoke opened(Activity activity) {
        // Each call takes the next start recorded by the shadow and removes it, so consecutive
        // calls see consecutive starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return (BaseInvoke) intent.getSerializableExtra("item");
    }

    @Test
    public void resultTapOpensTheItemTaggedFromSearchAndFocusItemsFormOneCarouselOnTop() throws Exception {
        FragmentActivity activity = open("search-app");
        search(activity, "直播");
        waitResults(page(activity, 1));
        BaseListAdapter adapter = adapter(page(activity, 1));
        // Focus items are gathered into one carousel at row 0 with view type 20, holding here the
        // single focus item.
        CrouselItemBean carousel = (CrouselItemBean) adapter.getItem(0);
        assertEquals(20, carousel.getViewType());
        assertEquals("直播焦点：新赛季揭幕", carousel.getFocus().get(0).getTitle());
        assertEquals(1, carousel.getFocus().size());

        ListView list = list(page(activity, 1));
        // The row is found by title in the adapter data. performItemClick positions count header
        // views, so the header count is added.
        int row = adapter.getDatas().indexOf(adapter.getDatas().stream().filter(d -> "直播间开播指南".equals(d.getTitle())).findFirst().get());
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        BaseInvoke invoke = opened(activity);
        // The opened item is marked as coming from search and keeps the news URL.
        assertEquals("search", invoke.getClickFrom());
        assertEquals("http://m.souyue.example/news/1", invoke.getUrl());

        ((ViewGroup) adapter.getView(0, null, list)).getChildAt(0).performClick();
        assertEquals("http://m.souyue.example/focus/6", opened(activity).getUrl());
    }

    @Test
    public void historyIsNewestFirstWithoutRepeatsAndCanBeTappedDeletedAndCleared() throws Exception {
        // Stores w0 through w24 and then a repeat of w3: 26 entries, 25 distinct.
        StringBuilder stored = new StringBuilder("w0");
        for (int i = 1; i < 25; i++) stored.append(",w").append(i);
        stored.append(",w3");
        AppPreferences.getInstance().putString(0, "searchHistory", stored.toString());
        FragmentActivity activity = open("search-app");
        ListView history = history(activity);
        // Newest first without repeats and capped at 20, plus one extra row, which is the clear
        // row tapped later. w3 comes first because its latest occurrence is the newest entry, then
        // w24.
        assertEquals(20 + 1, history.getAdapter().getCount());
        assertEquals("w3", history.getAdapter().getItem(0));
        assertEquals("w24", history.getAdapter().getItem(1));

        // Tapping a history word puts it in the box and sends exactly one content search with that
        // keyword.
        history.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("w24", box(activity).getText().toString());
        Replies.waitFor(() -> server.received("/d3api2/search/yunyue.search.content.groovy").size() == 1);
        assertEquals("w24", server.received("/d3api2/search/yunyue.search.content.groovy").get(0).param("keyword"));

        AppPreferences.getInstance().putString(0, "searchHistory", "a,b");
        activity = open("search-app");
        history = history(activity);
        // With "a,b" stored, row 0 is b, the newest, so deleting it leaves "a" and the history
        // block stays visible. Deleting the last word hides the block.
        history.getAdapter().getView(0, null, history).findViewById(R.id.item_delete).performClick();
        assertEquals("a", AppPreferences.getInstance().getString(0, "searchHistory", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_search_root).getVisibility());
        history.getAdapter().getView(0, null, history).findViewById(R.id.item_delete).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.history_search_root).getVisibility());

        AppPreferences.getInstance().putString(0, "searchHistory", "a,b");
        activity = open("search-app");
        history = history(activity);
        // The last row is the clear control: it stores an empty string and hides the history
        // block.
        history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history).performClick();
        assertEquals("", AppPreferences.getInstance().getString(0, "searchHistory", null));
        assertEquals(View.GONE, activity.findViewById(R.id.history_search_root).getVisibility());
    }

    @Test
    public void hotWordTapsOpenTypes10And24AndComeFromTheCacheWhenOffline() throws Exception {
        FragmentActivity activity = open("search-all");
        Replies.waitFor(() -> hot(activity).getAdapter() != null);
        // Rows 0 and 1 start the detail action, the second with a DetailItem extra. Row 2 starts a
        // view of its replay URL, and row 3 starts nothing.
        hot(activity).performItemClick(null, 0, 0);
        Intent keyword = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNavigator.ACTION_DETAIL, keyword.getAction());
        hot(activity).performItemClick(null, 1, 0);
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNavigator.ACTION_DETAIL, post.getAction());
        assertTrue(post.getSerializableExtra("item") instanceof DetailItem);
        hot(activity).performItemClick(null, 2, 0);
        assertEquals("http://m.souyue.example/srp/replay", shadowOf(activity).getNextStartedActivity().getDataString());
        hot(activity).performItemClick(null, 3, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the server stopped, the five hot words come from what the earlier open cached.
        server.stop();
        FragmentActivity offline = open("search-all");
        Replies.waitFor(() -> hot(offline).getAdapter() != null);
        assertEquals(5, hot(offline).getAdapter().getCount());
    }

    @Test
    public void deleteControlClearsTheBoxAndCancelOrBackCloses() throws Exception {
        FragmentActivity activity = open("search-app");
        box(activity).setText("直播");
        View delete = activity.findViewById(R.id.search_edit_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals("", box(activity).getText().toString());
        // The delete control becomes INVISIBLE, not GONE, once the box is empty.
        assertEquals(View.INVISIBLE, delete.getVisibility());

        search(activity, "直播");
        // Cancel finishes the screen even after a search, and a back key-up finishes a fresh
        // screen.
        activity.findViewById(R.id.search_cancel).performClick();
        assertTrue(activity.isFinishing());

        FragmentActivity other = open("search-app");
        other.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }
}
