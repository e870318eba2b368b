/*
 * Robolectric tests of the live room and replay screen against StubServer, where each room id gets
 * its state from the server's data. Each test signs in user 1001. open() starts a room by foreshow
 * id the way the replay list does, waits until the room info shows or the room finishes, and keeps
 * the player from TXLivePlayer.last(). Controllers are kept in open order, so close() tears down
 * the newest and tearDown the rest. idle() moves the main looper clock for timers, while
 * Replies.settle lets real time pass for values computed from the wall clock.
 */
package com.veldania.souyue.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.rtmp.TXLivePlayer;
import com.veldania.souyue.Replies;
import com.veldania.souyue.live.R;
import com.veldania.souyue.live.model.LiveReviewInfo;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The live room and replay screen as the app joins it: the activity, LivePlayPresenter, the server and player stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LiveReViewPlayActivityTest {

    private StubServer server;
    /**
     * Rooms in open order. close() removes the newest, and tearDown pauses, stops and destroys
     * every room still open.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private LiveReViewPlayActivity room;
    private TXLivePlayer player;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        signIn(1001);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private static void signIn(long id) {
        // User with name "u" + id, nickname "用户" + id and token "t" + id.
        UserManager.getInstance().setUser(new User(id, "u" + id, "用户" + id, "", "t" + id, "", "", ""));
    }

    /** Opens a room the way the replay list does and lets its room info land. */
    private void open(long foreshowId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The LiveReviewInfo carries only foreshowId; the room's other details come from the
        // server's room info.
        LiveReViewPlayActivity.invoke(host, new Gson().fromJson("{\"foreshowId\": " + foreshowId + "}", LiveReviewInfo.class));
        // Built from the intent invoke started, so the room gets the same extras as in the app.
        ActivityController<LiveReViewPlayActivity> c = Robolectric.buildActivity(LiveReViewPlayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        opened.add(c);
        room = c.get();
        // Rooms that are gone finish instead of showing room_desc, so either outcome ends the
        // wait.
        Replies.waitFor(() -> room.isFinishing() || shown(com.veldania.souyue.R.id.room_desc));
        // Each open replaces player with the newest player created.
        player = TXLivePlayer.last();
    }

    private void close() {
        opened.remove(opened.size() - 1).pause().stop().destroy();
    }

    private boolean shown(int id) {
        return room.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        room.findViewById(id).performClick();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The seconds of a text that ends in mm:ss or hh:mm:ss. */
    private static int seconds(String text) {
        int s = 0;
        // Takes the text after the last space, or the whole text when there is none, and folds
        // each part as base 60. For "01:29:58": (1 × 60 + 29) × 60 + 58 = 5398.
        for (String p : text.substring(text.lastIndexOf(' ') + 1).split(":")) {
            s = s * 60 + Integer.parseInt(p);
        }
        return s;
    }

    private static Dialog payDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is both showing and the pay dialog, so tests can poll for
        // it.
        return d != null && d.isShowing() && d.findViewById(R.id.paylive_buyticket) != null ? d : null;
    }

    @Test
    public void waitingRoomCountsDownAndBooksTheReminder() {
        List<Intent> broadcasts = new ArrayList<>();
        // Booking changes arrive as local ACTION_CHANGE_STATE broadcasts, carrying a state and the
        // room id.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("ACTION_CHANGE_STATE"));
        open(7001);
        assertTrue(shown(R.id.play_status_counting));
        int left = seconds(text(R.id.forecast_countdown));
        // The start is about 90 minutes away: 5400 s at most, allowing up to 10 s for setup.
        assertTrue(left > 5390 && left <= 5400);
        idle(60000);
        // Moving the looper clock 60 s lowers the countdown by 60, within 2 s.
        assertEquals(left - 60, seconds(text(R.id.forecast_countdown)), 2);
        assertEquals("开启预约", text(R.id.fore_btn));

        click(R.id.fore_btn);
        Replies.waitFor(() -> broadcasts.size() == 1);
        assertEquals("已预约", text(R.id.fore_btn));
        assertEquals(1, broadcasts.get(0).getIntExtra("state", -1));
        assertEquals("7001", broadcasts.get(0).getStringExtra("id"));
        // Booking flips the button, broadcasts state 1 for "7001" and sends the signed-in userId
        // to /room/remind/open.
        assertEquals("1001", server.received("/room/remind/open").get(0).param("userId"));

        close();
        open(7001);
        // A reopened room shows the booking, and tapping again cancels it with state 0.
        assertEquals("已预约", text(R.id.fore_btn));
        click(R.id.fore_btn);
        Replies.waitFor(() -> broadcasts.size() == 2);
        assertEquals("开启预约", text(R.id.fore_btn));
        assertEquals(0, broadcasts.get(1).getIntExtra("state", -1));
    }

    @Test
    public void liveRoomPlaysWithElapsedTimeAndTheStartButtonStopsAndRestarts() {
        open(7002);
        assertTrue(player.isPlaying());
        assertEquals("rtmp://live.souyue.example/live/7002", player.getUrl());
        assertTrue(shown(R.id.tv_living_label));
        assertFalse(shown(R.id.seekbar));
        // Elapsed time comes from real time, so settle is used. The window 754 to 760 s allows for
        // setup and the 1.5 s wait.
        Replies.settle(1500);
        int elapsed = seconds(text(R.id.play_time));
        assertTrue("elapsed " + elapsed, elapsed > 754 && elapsed < 760);

        // The start button stops the live player and shows "播放", and a second tap restarts it with
        // "暂停".
        click(R.id.btn_act_live_start_play);
        assertFalse(player.isPlaying());
        assertEquals("播放", text(R.id.btn_act_live_start_play));
        click(R.id.btn_act_live_start_play);
        assertTrue(player.isPlaying());
        assertEquals("暂停", text(R.id.btn_act_live_start_play));

        // Gives room 7002 an m3u8 address. Reopened, it plays with player type 3.
        server.data.getAsJsonArray("rooms").get(1).getAsJsonObject().getAsJsonObject("record")
                .addProperty("playUrl", "http://live.souyue.example/live/7002.m3u8");
        open(7002);
        assertTrue(player.isPlaying());
        assertEquals(3, player.getType());// HLS
    }

    @Test
    public void unsupportedStreamIsRefusedWithTheToast() {
        open(7010);
        // An unsupported stream never starts, and shows the toast and the error image.
        assertFalse(player.isPlaying());
        assertEquals("直播不支持的播放类型", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.error_holder_image));
    }

    @Test
    public void replayPlaysWithTimesPausesAndSeeksByBarAndSwipe() {
        open(7003);
        assertEquals("http://vod.souyue.example/record/7003.mp4", player.getUrl());
        // Three seconds of looper time give 00:03 of a ten-minute replay.
        idle(3000);
        assertEquals("00:03", text(R.id.play_time));
        assertEquals("10:00", text(R.id.tv_duration));

        click(R.id.btn_act_live_start_play);
        assertFalse(player.isPlaying());
        // While paused the shown time does not move.
        idle(2000);
        assertEquals("00:03", text(R.id.play_time));
        click(R.id.btn_act_live_start_play);
        assertTrue(player.isPlaying());

        SeekBar bar = (SeekBar) room.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        // A seek applies only on stopTrackingTouch, which moves the player to 120 s.
        l.onStartTrackingTouch(bar);
        bar.setProgress(120);
        l.onStopTrackingTouch(bar);
        assertEquals(120, player.getPosition());

        View video = room.findViewById(R.id.swip_progress);
        float w = video.getWidth(), y = video.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        // The swipe goes from w/10 to w/10 + 8w/16, half the view's width. Half the width maps to
        // 300 s of the 600 s replay, so the position goes 120 to 420 and the bar follows.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 4}, {MotionEvent.ACTION_MOVE, 8},
                {MotionEvent.ACTION_UP, 8}}) {
            video.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], w / 10 + e[1] * w / 16, y, 0));
        }
        assertEquals(120 + 300, player.getPosition());
        assertEquals(420, bar.getProgress());
    }

    @Test
    public void paidTrialCountsDownFromWhatThisUserUsedThenStopsForPay() {
        open(7004);
        assertTrue(shown(R.id.error_holder_image));
        assertFalse(player.isPlaying());
        // A paid room shows the error image and does not play until the trial is started, which
        // begins at 5 s.
        assertEquals(5, trial());
        Replies.settle(1200);
        // After about a second of real play the room is closed, and the last shown trial time is
        // read from its views.
        close();
        int left = seconds(text(R.id.tryseetime));

        open(7004);
        // Reopened for the same user, the trial starts one second lower. When it runs out the pay
        // dialog appears, playback stops and the countdown is hidden.
        assertEquals(left - 1, trial());
        Replies.waitFor(() -> payDialog() != null);
        assertFalse(player.isPlaying());
        assertFalse(shown(R.id.tryseetime));

        payDialog().dismiss();
        // Once the trial is used up, start only brings back the pay dialog, now without the try
        // button, and buying opens a web page.
        click(R.id.btn_act_live_start_play);
        assertFalse(player.isPlaying());
        assertTrue(payDialog() != null);
        assertFalse(payDialog().findViewById(com.veldania.souyue.R.id.room_pay_try).isShown());
        payDialog().findViewById(R.id.paylive_buyticket).performClick();
        assertEquals(CommonWebActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        close();

        // Another user gets the full 5 s trial again.
        signIn(1002);
        open(7004);
        assertEquals(5, trial());
    }

    @Test
    public void statesThreeToSixShowTheirMessageAndGoneRoomsLeave() {
        open(7005);
        // Room 7005 shows the pause reason and hides the controls. 7006 and 7009 stay open with a
        // toast and the error image.
        assertEquals("主播暂时离开，马上回来", text(R.id.tv_pause_reason));
        assertFalse(shown(R.id.live_outer_controller));
        open(7006);
        assertEquals("该回放已被删除", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.error_holder_image));
        open(7009);
        assertEquals("回放生成中，先看看其他直播吧", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.error_holder_image));
        assertFalse(player.isPlaying());

        // Rooms 7007 and 7008 finish right away, each with its own toast.
        open(7007);
        assertTrue(room.isFinishing());
        assertEquals("直播已删除", ShadowToast.getTextOfLatestToast());
        open(7008);
        assertTrue(room.isFinishing());
        assertEquals("该直播已被删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStallGetsAFreshAddressAndRestartsOnIt() {
        open(7002);
        // Code -2301 stops playback. After 500 ms the room asks /room/videoUrl with the old
        // address and restarts on the returned one.
        player.fire(-2301);
        assertFalse(player.isPlaying());
        idle(500);
        Replies.waitFor(player::isPlaying);
        assertEquals("rtmp://live.souyue.example/live/7002?sign=1", player.getUrl());
        assertEquals("rtmp://live.souyue.example/live/7002", server.received("/room/videoUrl").get(0).param("playUrl"));

        open(7003);
        // For a replay the position reached before the stall is kept on the new address.
        idle(5000);
        int at = player.getPosition();
        assertTrue(at > 0);
        player.fire(-2301);
        idle(500);
        Replies.waitFor(player::isPlaying);
        assertEquals("http://vod.souyue.example/record/7003.mp4?sign=2", player.getUrl());
        assertEquals(at, player.getPosition());
    }

    @Test
    public void controlsShowOnATapAndHideWhilePlayingRotateCommentsAndDescription() {
        open(7003);
        // While playing, the controls hide about 3 s after a change, and a tap on the video brings
        // them back.
        idle(3100);
        assertFalse(shown(R.id.live_outer_controller));
        click(R.id.video_container);
        assertTrue(shown(R.id.live_outer_controller));
        idle(3100);
        assertFalse(shown(R.id.live_outer_controller));

        // Rotate alternates landscape and portrait.
        click(R.id.btn_act_live_metting_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        click(R.id.btn_act_live_metting_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());

        // The comment button toggles the message view.
        click(R.id.meeting_commit_iv);
        assertTrue(shown(R.id.im_msg_root_view));
        click(R.id.meeting_commit_iv);
        assertFalse(shown(R.id.im_msg_root_view));

        // The description dialog shows the room's text and closes with its dismiss control.
        click(com.veldania.souyue.R.id.room_desc);
        Dialog desc = ShadowDialog.getLatestDialog();
        assertEquals("昨晚直播的回放", ((TextView) desc.findViewById(R.id.live_meeting_live_web)).getText().toString());
        desc.findViewById(R.id.live_meeting_live_dismiss).performClick();
        assertFalse(desc.isShowing());
    }

    /** Starts the trial from the pay dialog and returns the seconds left that it first shows. */
    private int trial() {
        click(R.id.play_start);
        payDialog().findViewById(com.veldania.souyue.R.id.room_pay_try).performClick();
        assertTrue(player.isPlaying());
        Replies.waitFor(() -> shown(R.id.tryseetime));
        return seconds(text(R.id.tryseetime));
    }
}
