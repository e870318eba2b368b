/*
 * Robolectric tests of the ad SDK against a StubServer started for each test and stopped after it.
 * Reports the SDK sends are checked by waiting for a request on the report URL's path and reading
 * its parameters. The banner tests build an ImagePagerAdapter from the ads array in the server's
 * data, then check image loading, view reuse, looping, and what tapping a download ad or a web ad
 * does.
 */
package com.veldania.juli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.veldania.juli.application.JuliInit;
import com.veldania.juli.autoscroll.ImagePagerAdapter;
import com.veldania.juli.bean.AdvertBean;
import com.veldania.juli.config.UrlConfig;
import com.veldania.juli.ui.activity.JuliWebViewActivity;
import com.veldania.souyue.Replies;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JuliSdkTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<StubServer.Request> waitReport(String url) throws Exception {
        String path = new URL(url).getPath();
        // Only the path is matched, so the report URL's host and query do not matter; it returns
        // once at least one request has arrived, and callers read the first.
        Replies.waitFor(() -> !server.received(path).isEmpty());
        return server.received(path);
    }

    @Test
    public void getJuliInstanceThrowsUntilInit() throws Exception {
        // The SDK instance is a static field that an earlier test may already have set, so it is
        // cleared by reflection to reach the uninitialised state.
        Field instance = JuliInit.class.getDeclaredField("appInit");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            JuliInit.getJuliInstance();
            fail();
        } catch (IllegalStateException expected) {
        }
        JuliInit.init(app, "app-1", "s-1");
        assertNotNull(JuliInit.getJuliInstance());
    }

    @Test
    public void initSendsOpenAppReport() throws Exception {
        JuliInit.init(app, "app-1", "s-1");
        // Waits for the first open-app report; its app id must match init and its package must
        // match the application.
        StubServer.Request report = waitReport(UrlConfig.OPEN_APP).get(0);
        assertEquals("app-1", report.param("appid"));
        assertEquals(app.getPackageName(), report.param("package"));
        assertEquals("1.0", report.param("version"));
    }

    @Test
    public void destoryAppSendsCloseAppReport() throws Exception {
        JuliInit.init(app, "app-2", "s-2");
        JuliInit.destoryApp();
        assertEquals("app-2", waitReport(UrlConfig.CLOSE_APP).get(0).param("appid"));
    }

    @Test
    public void createImageOpensTheDiskCache() {
        JuliInit.init(app, "app-1", "s-1");
        JuliInit.createImage();
        // The cache directory lies under the app cache dir and is named after the APK file name;
        // its journal file shows the cache was opened.
        File dir = new File(app.getCacheDir(), new File(app.getPackageCodePath()).getName());
        assertTrue(new File(dir, "journal").isFile());
    }

    private ImagePagerAdapter adapter(Activity context) {
        List<String> images = new ArrayList<>();
        List<AdvertBean> ads = new ArrayList<>();
        // Images and ads are added in the same loop, so index i of both lists describes the same
        // ad.
        for (JsonElement ad : server.data.getAsJsonArray("ads")) {
            images.add(ad.getAsJsonObject().get("image").getAsString());
            ads.add(new Gson().fromJson(ad, AdvertBean.class));
        }
        return new ImagePagerAdapter(context, images, ads);
    }

    @Test
    public void bannerShowsImagesRecyclesAndLoops() {
        JuliInit.init(app, "app-1", "s-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePagerAdapter adapter = adapter(host).setInfiniteLoop(true);
        // With looping on, the count is Integer.MAX_VALUE whatever the number of ads.
        assertEquals(Integer.MAX_VALUE, adapter.getCount());
        ViewPager pager = new ViewPager(host);
        ImageView first = (ImageView) adapter.instantiateItem(pager, 0);
        Replies.waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
        // Destroying the item frees its view so the next instantiateItem can reuse it.
        adapter.destroyItem(pager, 0, first);
        // Position 3 lies past the two ads and is only valid because looping is on.
        ImageView again = (ImageView) adapter.instantiateItem(pager, 3);
        assertTrue(again == first);
        // Waits for one expected pixel, not just any bitmap, because the reused view still holds
        // the bitmap loaded for position 0.
        Replies.waitFor(() -> again.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) again.getDrawable()).getBitmap().getPixel(0, 0) == 0xff3fa34d);
        // With looping off, the count falls back to the two ads in this data.
        assertEquals(2, adapter.setInfiniteLoop(false).getCount());
    }

    @Test
    public void downloadAdTapDownloadsAndReports() throws Exception {
        JuliInit.init(app, "app-1", "s-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // In this data the ad at index 1 is a download ad, so tapping it fetches an APK.
        ImageView ad = (ImageView) adapter(host).instantiateItem(new ViewPager(host), 1);
        ad.performClick();
        File apk = new File(app.getFilesDir(), "game.apk");
        // The APK lands in the files directory; the test waits for the file and checks its
        // 512-byte size.
        Replies.waitFor(apk::isFile);
        assertEquals(512, apk.length());
        assertEquals("http://dl.adservice.example/files/game.apk", waitReport(UrlConfig.AD_DOWNLOAD).get(0).param("event_url"));
        assertEquals("download", waitReport(UrlConfig.AD_CLICK).get(0).param("type"));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void webAdTapOpensThePageAndReports() throws Exception {
        JuliInit.init(app, "app-1", "s-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView ad = (ImageView) adapter(host).instantiateItem(new ViewPager(host), 0);
        ad.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(JuliWebViewActivity.class.getName(), started.getComponent().getClassName());
        JuliWebViewActivity web = Robolectric.buildActivity(JuliWebViewActivity.class, started).setup().get();
        // The WebView is taken as the first child of the activity's content frame.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.adservice.example/promo/spring.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("web", waitReport(UrlConfig.AD_CLICK).get(0).param("type"));
        // Checked after the click report has arrived, so a web ad is shown to send no download
        // report.
        assertTrue(server.received(new URL(UrlConfig.AD_DOWNLOAD).getPath()).isEmpty());
    }
}
