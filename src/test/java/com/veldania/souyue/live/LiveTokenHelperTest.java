/*
 * Robolectric tests of the static LiveTokenHelper calls, run with the test application. The signIn
 * helper drives the sign-in screen that login or startLogin starts: it types an id and taps the
 * form's second child. After that, the user getters and MySelfInfo reflect UserManager's user.
 * Further tests check that web pages open in CommonWebActivity with the given title and URL, that
 * profile and share start host screens, and that a RequestManager2 request with a failing status
 * reaches onHttpError later with the token, version and channel parameters.
 */
package com.veldania.souyue.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.veldania.souyue.Replies;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.live.activity.CommonWebActivity;
import com.veldania.souyue.live.model.LiveShareInfo;
import com.veldania.souyue.live.model.MySelfInfo;
import com.veldania.souyue.live.net.BaseRequest;
import com.veldania.souyue.live.net.HttpCallback;
import com.veldania.souyue.live.net.HttpResponse;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import live.ui.LiveTokenHelper;
import live.ui.RequestManager2;
import stubserver.StubServer;

/** LiveTokenHelper as the app wires it: MainApplication, the app's host callback and the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveTokenHelperTest {

    /**
     * Starts made from this context are read back through shadowOf(app).getNextStartedActivity.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Types the id on the sign-in screen that intent starts and taps sign in. */
    private static void signIn(Intent intent, String id) {
        // The sign-in intent must name LoginActivity and carry Only_Login true. In the built
        // screen the id field is the content's first child's child 0 and the button is child 1.
        // Success means RESULT_OK and a finishing screen.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("Only_Login", false));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(id);
        form.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    private static CommonWebActivity page(Intent intent, String title) {
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        // Checks the page title shown, not just the activity class.
        assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        return page;
    }

    private static String loaded(CommonWebActivity page) {
        // The URL last loaded into the page's WebView, as recorded by its shadow.
        return shadowOf((WebView) page.findViewById(R.id.live_web_content)).getLastLoadedUrl();
    }

    @Test
    public void tokenDataIsTheSignedInUsers() {
        // All nine getters are expected to return empty strings, and MySelfInfo id "0", before
        // login is called.
        List<Supplier<String>> getters = Arrays.asList(LiveTokenHelper::getToken, LiveTokenHelper::getUserName,
                LiveTokenHelper::getNickName, LiveTokenHelper::getUserImage, LiveTokenHelper::getUserId,
                LiveTokenHelper::getOpenid, LiveTokenHelper::getOpid, LiveTokenHelper::getPrivateKey,
                LiveTokenHelper::getAppId);
        for (Supplier<String> getter : getters) {
            assertEquals("", getter.get());
        }
        assertEquals("0", MySelfInfo.getInstance().getId());

        LiveTokenHelper.login(app);
        signIn(shadowOf(app).getNextStartedActivity(), "1001");
        User user = UserManager.getInstance().getUser();
        assertEquals("1001", LiveTokenHelper.getUserId());
        assertEquals("1001", MySelfInfo.getInstance().getId());
        // User name equals the typed id and the nickname is "用户" plus the id. The remaining values
        // must match the UserManager user, and the app id is the package name.
        assertEquals("1001", LiveTokenHelper.getUserName());
        assertEquals("用户1001", LiveTokenHelper.getNickName());
        assertFalse(LiveTokenHelper.getToken().isEmpty());
        assertEquals(Arrays.asList(user.token(), user.openid(), user.opid(), user.privateKey(), app.getPackageName()),
                Arrays.asList(LiveTokenHelper.getToken(), LiveTokenHelper.getOpenid(), LiveTokenHelper.getOpid(),
                        LiveTokenHelper.getPrivateKey(), LiveTokenHelper.getAppId()));
    }

    @Test
    public void toastAndPagesAreTheModulesOwnAndLinksGoToTheHost() {
        LiveTokenHelper.showToast(app, "已预约");
        assertEquals("已预约", ShadowToast.getTextOfLatestToast());

        String help = "http://live.souyue.example/help";
        LiveTokenHelper.openWebPage(app, help, "帮助");
        Intent started = shadowOf(app).getNextStartedActivity();
        // Opening from the application context needs FLAG_ACTIVITY_NEW_TASK, since Android
        // requires it for starts from a non-activity context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        CommonWebActivity helpPage = page(started, "帮助");
        assertEquals(help, loaded(helpPage));
        helpPage.findViewById(R.id.live_web_back).performClick();
        assertTrue(helpPage.isFinishing());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveTokenHelper.login(host);
        signIn(shadowOf(host).getNextStartedActivity(), "1002");
        LiveTokenHelper.openRecharge(host, 3);
        Uri recharge = Uri.parse(loaded(page(shadowOf(host).getNextStartedActivity(), "充值页面")));
        // The recharge page is the base URL plus a query. Clearing the query checks the base
        // alone, and userId and token come from the user signed in as 1002.
        assertEquals("http://live.souyue.example/recharge", recharge.buildUpon().clearQuery().build().toString());
        assertEquals("1002", recharge.getQueryParameter("userId"));
        assertEquals(LiveTokenHelper.getToken(), recharge.getQueryParameter("token"));

        LiveTokenHelper.openLink(host, "http://live.souyue.example/act/5", "活动");
        // openLink loads the given URL unchanged under the given title.
        assertEquals("http://live.souyue.example/act/5", loaded(page(shadowOf(host).getNextStartedActivity(), "活动")));
    }

    @Test
    public void loginAndStartLoginReachTheSignInScreen() {
        assertFalse(LiveTokenHelper.isLoggedIn());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveTokenHelper.startLogin(host, 9);
        signIn(shadowOf(host).getNextStartedActivity(), "1003");
        // startLogin alone is enough to move isLoggedIn from false to true once sign-in succeeds.
        assertTrue(LiveTokenHelper.isLoggedIn());
        assertEquals("1003", LiveTokenHelper.getUserId());
    }

    @Test
    public void versionChannelAndDeviceComeFromTheAppAndDevice() {
        // Version name and channel come from the app's configuration, and the model comes from
        // Build.MODEL.
        assertEquals("1.0", LiveTokenHelper.getVersionName(app));
        assertEquals("official", LiveTokenHelper.getAppChannel(app));
        assertEquals(Build.MODEL, LiveTokenHelper.getDeviceModel());
    }

    @Test
    public void profileAndShareGoToTheHost() {
        LiveTokenHelper.openProfile(app, 1001L);
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals("com.veldania.souyue.wrestle.activity.WrestlePersonActivity", profile.getComponent().getClassName());
        // The long id reaches the host profile screen as the string extra USERID.
        assertEquals("1001", profile.getStringExtra("USERID"));

        LiveTokenHelper.share(new LiveShareInfo("直播", "来看直播", "http://live.souyue.example/room/7"));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send intent sits in the chooser's EXTRA_INTENT, and its text joins the share's
        // second and third values with a space.
        assertEquals("来看直播 http://live.souyue.example/room/7", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failedStatusReachesOnHttpErrorAfterTheCall() throws Exception {
        // Only this test needs the server, so it starts one here and stops it in finally.
        StubServer server = StubServer.start();
        try {
            List<String> calls = new ArrayList<>();
            BaseRequest request = new BaseRequest(7, new HttpCallback() {
                @Override
                public void onHttpResponse(HttpResponse r) {
                    calls.add("response");
                }

                @Override
                public void onHttpError(HttpResponse r) {
                    calls.add("error");
                }
            }, "recharge", null) {
            };
            // calls is still empty right after sendRequest, so neither callback is delivered
            // synchronously.
            RequestManager2.getInstance().sendRequest(app, request);
            assertTrue(calls.isEmpty());
            Replies.waitFor(() -> !calls.isEmpty());
            // Waits a further 100 ms after the first callback so a late second callback would also
            // be recorded; exactly one "error" must remain.
            Replies.settle(100);
            assertEquals(Arrays.asList("error"), calls);
            // The failing status, 401, is kept on the request's data.
            assertEquals(401, request.getData().getStatus());
            StubServer.Request sent = server.received("/recharge").get(0);
            // The token is empty because no user is signed in here. Version and channel match the
            // values the helper reports.
            assertEquals(Arrays.asList("", "1.0", "official"),
                    Arrays.asList(sent.param("token"), sent.param("version"), sent.param("channel")));
        } finally {
            server.stop();
        }
    }
}
