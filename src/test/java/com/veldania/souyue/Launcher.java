/*
 * Robolectric entry point that opens one app screen chosen by system properties and captures it
 * after it settles. launch picks a builder by screen name, and each builder returns the activity
 * to capture. The shared started helper turns the Intent a host asked to start into a running
 * activity, as a real launch would. Native graphics mode lets root.draw produce real pixels for
 * the saved image. The StubServer answers the screens' requests and is stopped once the image is
 * written.
 */
package com.veldania.souyue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.veldania.juli.application.JuliInit;
import com.veldania.juli.autoscroll.ImagePagerAdapter;
import com.veldania.juli.bean.AdvertBean;
import com.veldania.souyue.activity.SearchAllActivity;
import com.veldania.souyue.live.activity.LiveSeriesDetailActivity;
import com.veldania.souyue.live.activity.LiveReViewPlayActivity;
import com.veldania.souyue.live.activity.LiveReviewActivity;
import com.veldania.souyue.live.model.LiveReviewInfo;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts one screen the way the app does, against the server stand-in:
 * mvn -q test -Dtest=Launcher -Dscreen=NAME -Darg=VALUE
 * prints the visible views and saves target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // The default ads screen ignores arg, while series, reviews and person parse it as a long,
        // so they throw NumberFormatException when it is missing or not a number.
        String screen = System.getProperty("screen", "ads");
        String arg = System.getProperty("arg");
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity;
        switch (screen) {
            case "ads":
                activity = ads(app, server);
                break;
            case "search":
                // search takes the module uuid from arg and the word from the word property, with
                // a fixed default word.
                activity = search(arg, System.getProperty("word", "直播"));
                break;
            case "series":
                activity = series(app, Long.parseLong(arg));
                break;
            case "room":
                activity = room(arg);
                break;
            case "reviews":
                activity = Robolectric.buildActivity(LiveReviewActivity.class,
                        new Intent(app, LiveReviewActivity.class).putExtra(LiveReviewActivity.EXTRA_USER_ID, Long.parseLong(arg))).setup().get();
                break;
            case "person":
                activity = person(app, arg);
                break;
            default:
                // An unknown name fails before anything is drawn, naming both the screen and the
                // arg.
                throw new IllegalArgumentException("unknown screen " + screen + " (arg " + arg + ")");
        }
        // Waits through Replies.settle before reading the tree, so content from replies that
        // arrive after setup is on screen.
        Replies.settle(3000);
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The bitmap matches the decor view's laid-out size, and ARGB_8888 keeps transparency.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + screen + ".png");
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("saved " + out);
        server.stop();
    }

    /** The ad SDK's example: a host app inits the SDK and shows the banner of the data file's ads. */
    private Activity ads(Application app, StubServer server) {
        JuliInit.init(app, "juli-demo", "demo-secret");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> images = new ArrayList<>();
        List<AdvertBean> ads = new ArrayList<>();
        for (JsonElement ad : server.data.getAsJsonArray("ads")) {
            images.add(ad.getAsJsonObject().get("image").getAsString());
            ads.add(new Gson().fromJson(ad, AdvertBean.class));
        }
        ViewPager pager = new ViewPager(activity);
        // Looping is on, so the pager's count is Integer.MAX_VALUE, as the SDK tests check.
        pager.setAdapter(new ImagePagerAdapter(activity, images, ads).setInfiniteLoop(true));
        FrameLayout frame = new FrameLayout(activity);
        // Height is 120 times the display density cast to int, e.g. density 2.0 gives a 240 px
        // banner.
        frame.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120 * (int) activity.getResources().getDisplayMetrics().density));
        activity.setContentView(frame);
        return activity;
    }

    /** The search page of a module; searches a word once its config has landed. */
    private Activity search(String uuid, String word) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchAllActivity.invoke(host, uuid);
        Activity activity = started(host);
        Replies.settle(1500);
        EditText box = (EditText) activity.findViewById(R.id.search_edit);
        box.setText(word);
        // Passing IME_ACTION_SEARCH to onEditorAction reaches the field's editor listener as if
        // the keyboard's search key were pressed.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity;
    }

    /** The series page of a series id. */
    private Activity series(Application app, long serieId) {
        Intent intent = new Intent(app, LiveSeriesDetailActivity.class).putExtra(LiveSeriesDetailActivity.EXTRA_SERIE_ID, serieId);
        return Robolectric.buildActivity(LiveSeriesDetailActivity.class, intent).setup().get();
    }

    /** A live room or replay by foreshow id, opened the way the replay list opens it. */
    private Activity room(String foreshowId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // arg is spliced into the JSON unquoted, so it should be a numeric id; e.g. 42 gives
        // {"foreshowId": 42}.
        LiveReViewPlayActivity.invoke(host, new Gson().fromJson("{\"foreshowId\": " + foreshowId + "}", LiveReviewInfo.class));
        return started(host);
    }

    /** A user's person centre, opened as the app's live module opens a user's profile (USERID in the Intent). */
    private Activity person(Application app, String userId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new AppLiveCallback(app).openUserProfile(host, Long.parseLong(userId));
        return started(host);
    }

    /** Starts the activity that the caller asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity started(Activity caller) throws Exception {
        // getNextStartedActivity returns null when the caller started nothing, and the next line
        // then throws NullPointerException.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The class is loaded by the name in the Intent's component and cast unchecked, hence the
        // annotation.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible, so the caller gets
        // a shown screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view, String indent) {
        // isShown is also false when an ancestor is hidden, so a hidden group's whole subtree is
        // skipped.
        if (!view.isShown()) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // Uses the resource entry name when the id has one; ids that resources cannot name
                // fall back to the number.
                id = view.getResources().getResourceEntryName(view.getId()) + " ";
            } catch (Exception e) {
                id = view.getId() + " ";
            }
        }
        // Any TextView subclass, such as EditText or Button, also prints its text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + id + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces of indent, e.g. a direct child of the decor view
                // prints after two spaces.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
