/*
 * Playback screen for a live room or replay: invoke passes the foreshow id as a string, and
 * onCreate binds the views, creates a LivePlayPresenter for that id and requests the room info.
 * The presenter drives the screen through the LiveRoomView methods, which mostly change visibility
 * or text; lifecycle events are passed on to it, and onDestroy stops the countdown and releases
 * it. Room info arrives asynchronously, is kept in roomInfo and handed to the presenter, and
 * showPayDialog reads it. The wait panel's countdown ticks once per second on the main thread
 * until it reaches zero or playback starts.
 */
package com.veldania.souyue.live.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.veldania.souyue.live.R;
import com.veldania.souyue.live.model.LiveReviewInfo;
import com.veldania.souyue.live.net.HttpCallback;
import com.veldania.souyue.live.net.HttpResponse;
import com.veldania.souyue.live.net.req.RoomInfoRequest;
import com.veldania.souyue.live.net.resp.LiveGetRoomInfo;
import com.veldania.souyue.live.utils.LiveToast;
import com.veldania.souyue.live.utils.PrefUtils;
import com.veldania.souyue.media.widget.SwipProcessView;

import live.ui.LivePlayPresenter;
import live.ui.LiveTokenHelper;
import live.ui.RequestManager2;
import live.view.LiveRoomView;

/**
 * 直播间和回放：按预告id取房间信息，交给LivePlayPresenter播放
 */
public class LiveReViewPlayActivity extends Activity implements LiveRoomView {

    private static final String EXTRA_FORESHOW_ID = "foreshowId";
    private static final int REQUEST_ROOM_INFO = 10039;

    private LivePlayPresenter presenter;
    /**
     * Null until the room info response arrives; showPayDialog reads it, so the pay dialog needs
     * the response first.
     */
    private LiveGetRoomInfo roomInfo;
    /**
     * Created with the activity on the main thread, so posted ticks run there and may touch views.
     */
    private final Handler handler = new Handler();
    private SwipProcessView swipView;
    private View videoContainer;
    private TXCloudVideoView videoView;
    private View controller;
    private Button startBtn;
    private TextView playTime;
    private SeekBar seekBar;
    private TextView duration;
    private ImageView commitBtn;
    private View rotateBtn;
    private View errorImage;
    private TextView pauseReason;
    private View livingLabel;
    private TextView tryTime;
    private View bigPlayBtn;
    private View loading;
    private View waitPanel;
    private TextView countdown;
    private TextView foreBtn;
    private View descBtn;
    private View commentLayer;
    private Dialog payDialog;
    /** 开播时刻，按SystemClock.elapsedRealtime计 */
    private long beginAt;

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds to the start, floored at zero; 3725 seconds left shows as 01:02:05
            // (3725/3600 = 1, 3725/60 % 60 = 2, 3725 % 60 = 5).
            long left = Math.max(0, (beginAt - SystemClock.elapsedRealtime()) / 1000);
            countdown.setText(getString(com.veldania.souyue.R.string.room_countdown,
                    String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60)));
            // Reposts only while time remains, so the last tick shows zero and the chain ends.
            if (left > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** 打开一条回放（或直播间） */
    public static void invoke(Context context, LiveReviewInfo info) {
        Intent intent = new Intent(context, LiveReViewPlayActivity.class);
        // Stored as a string because the presenter and the room request take the id as a string.
        intent.putExtra(EXTRA_FORESHOW_ID, String.valueOf(info.getForeshowId()));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livereivewplay);
        swipView = (SwipProcessView) findViewById(R.id.swip_progress);
        videoContainer = findViewById(R.id.video_container);
        videoView = (TXCloudVideoView) findViewById(R.id.videoView);
        controller = findViewById(R.id.live_outer_controller);
        startBtn = (Button) findViewById(R.id.btn_act_live_start_play);
        playTime = (TextView) findViewById(R.id.play_time);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        duration = (TextView) findViewById(R.id.tv_duration);
        commitBtn = (ImageView) findViewById(R.id.meeting_commit_iv);
        rotateBtn = findViewById(R.id.btn_act_live_metting_rotate);
        errorImage = findViewById(R.id.error_holder_image);
        pauseReason = (TextView) findViewById(R.id.tv_pause_reason);
        livingLabel = findViewById(R.id.tv_living_label);
        tryTime = (TextView) findViewById(R.id.tryseetime);
        bigPlayBtn = findViewById(R.id.play_start);
        loading = findViewById(R.id.loadingView);
        waitPanel = findViewById(R.id.play_status_counting);
        countdown = (TextView) findViewById(R.id.forecast_countdown);
        foreBtn = (TextView) findViewById(R.id.fore_btn);
        descBtn = findViewById(com.veldania.souyue.R.id.room_desc);
        commentLayer = findViewById(R.id.im_msg_root_view);

        String foreshowId = getIntent().getStringExtra(EXTRA_FORESHOW_ID);
        presenter = new LivePlayPresenter(this, foreshowId);
        // Seek gestures on the swipe view go straight to the presenter.
        swipView.setSeekListener(presenter);
        // The large play button opens the pay dialog.
        bigPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
            }
        });
        descBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showDescDialog(LiveReViewPlayActivity.this);
            }
        });

        RoomInfoRequest request = new RoomInfoRequest(REQUEST_ROOM_INFO, new HttpCallback() {
            @Override
            public void onHttpResponse(HttpResponse r) {
                roomInfo = (LiveGetRoomInfo) r.getResponse();
                presenter.onRoomInfoLoaded(roomInfo);
                // The presenter gets the info first; view changes are skipped when the response
                // lands after the screen has started finishing.
                if (isFinishing()) {
                    return;
                }
                descBtn.setVisibility(View.VISIBLE);
                // 没有观看权限的付费直播：大播放键打开购票
                if (roomInfo.getRecord().getLiveMode() == 3 && roomInfo.getRecord().getViewAuthority() != 1) {
                    setBigPlayerBtnState(true, 1);
                }
            }

            @Override
            public void onHttpError(HttpResponse r) {
                // A failed room request only shows the error image.
                changeToVideoError(View.VISIBLE);
            }
        });
        request.setParams(foreshowId);
        RequestManager2.getInstance().sendRequest(this, request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are passed to the presenter, which pauses before the activity's own
        // pause runs.
        presenter.onResumeState();
    }

    @Override
    protected void onPause() {
        presenter.onPauseState();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending countdown tick, so none runs against views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        presenter.releaseResources();
        super.onDestroy();
    }

    @Override
    public Activity getCtx() {
        return this;
    }

    @Override
    public SeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    public View getVideoCountrollerView() {
        return controller;
    }

    @Override
    public View getVideoContainerView() {
        return videoContainer;
    }

    @Override
    public TXCloudVideoView getVideoView() {
        return videoView;
    }

    @Override
    public View getStartBtn() {
        return startBtn;
    }

    @Override
    public View getRotateBtn() {
        return rotateBtn;
    }

    @Override
    public TextView getForecastBtn() {
        return foreBtn;
    }

    @Override
    public ImageView getCommitBtn() {
        return commitBtn;
    }

    @Override
    public int getRotateState() {
        // Returns 0 in landscape and 1 otherwise, including an unspecified orientation; rotate
        // treats 1 as the cue to turn landscape.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    @Override
    public void setCurrentDuration(String time) {
        playTime.setText(time);
    }

    @Override
    public void setTotalDuration(String time) {
        duration.setText(time);
    }

    @Override
    public void setTryTime(boolean show, String remain) {
        tryTime.setVisibility(show ? View.VISIBLE : View.GONE);
        // Text is set even when the label is hidden.
        tryTime.setText(getString(com.veldania.souyue.R.string.room_try_left, remain));
    }

    @Override
    public void setBigPlayerBtnState(boolean show, int type) {
        bigPlayBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlayStateChange(int playState) {
        // State 0 shows the pause label, any other state shows the play label.
        startBtn.setText(playState == 0 ? com.veldania.souyue.R.string.room_pause : com.veldania.souyue.R.string.room_play);
    }

    @Override
    public void onStartPlayError() {
        changeToVideoError(View.VISIBLE);
    }

    /** 购票打开充值页面；还能试看时可以试看。观看权限只有付费能给 */
    @Override
    public void showPayDialog() {
        // The dialog and its listeners are built once and reused on later calls.
        if (payDialog == null) {
            payDialog = new Dialog(this, R.style.host_info_dlg);
            payDialog.setContentView(R.layout.live_paylive_dialog);
            payDialog.findViewById(R.id.paylive_buyticket).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payDialog.dismiss();
                    LiveTokenHelper.openRecharge(LiveReViewPlayActivity.this, 0);
                }
            });
            payDialog.findViewById(com.veldania.souyue.R.id.room_pay_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payDialog.dismiss();
                    presenter.activate();
                }
            });
        }
        // The try button shows only when the room has a positive try time and
        // presenter.hasTrialLeft() returns false; it is recomputed on every show because the
        // dialog is reused.
        boolean canTry = roomInfo.getRecord().getTryTime() > 0 && !presenter.hasTrialLeft();
        payDialog.findViewById(com.veldania.souyue.R.id.room_pay_try).setVisibility(canTry ? View.VISIBLE : View.GONE);
        payDialog.show();
    }

    @Override
    public void rotate() {
        boolean toLandscape = getRotateState() == 1;
        setRequestedOrientation(toLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The video area fills the screen in landscape and returns to the fixed room_video_height
        // in portrait.
        ViewGroup.LayoutParams lp = swipView.getLayoutParams();
        lp.height = toLandscape ? ViewGroup.LayoutParams.MATCH_PARENT
                : getResources().getDimensionPixelSize(com.veldania.souyue.R.dimen.room_video_height);
        swipView.setLayoutParams(lp);
    }

    @Override
    public void toggleCommitState(boolean on) {
        commentLayer.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    @Override
    public void exitWithMsg(String msg) {
        LiveToast.show(this, msg);
        finish();
    }

    @Override
    public void changeToVideoError(int visibility) {
        errorImage.setVisibility(visibility);
    }

    /** 倒计时用保存的本机与服务器的时差校正 */
    @Override
    public void changeToWait(long beginTime) {
        long offset = PrefUtils.getInstance().getLong(this, "SP_SERVER_TIME", 0);
        // Converts the start to the elapsedRealtime clock: estimated server time is
        // currentTimeMillis minus offset. With now 990,000, offset 4,000 and beginTime 1,000,000,
        // server now is 986,000, so beginAt is 14,000 ms ahead; later wall-clock changes then
        // cannot move the countdown.
        beginAt = SystemClock.elapsedRealtime() + beginTime - (System.currentTimeMillis() - offset);
        waitPanel.setVisibility(View.VISIBLE);
        // Clears any running chain first so repeated calls never leave two tick chains posting.
        handler.removeCallbacks(countdownTick);
        // First tick runs at once so the panel shows a value without waiting a second.
        countdownTick.run();
    }

    @Override
    public void changeToPlaying(String playUrl, int state) {
        // Stops the countdown before the presenter switches to the live source.
        endWait();
        presenter.switchSource(playUrl, 1);
    }

    @Override
    public void changeTo(int state) {
        // Only state 1 shows the living label.
        livingLabel.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void changeToPlayReplay() {
        endWait();
        presenter.startPlayback();
    }

    @Override
    public void changeToPause(String reason) {
        pauseReason.setText(reason);
        pauseReason.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSmallLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeSmallLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void setVideoControlType(int type) {
        // Only type 2 shows the seek bar and total duration; every other type hides both.
        int replay = type == 2 ? View.VISIBLE : View.GONE;
        seekBar.setVisibility(replay);
        duration.setVisibility(replay);
    }

    /**
     * Shared by the live and replay paths: stops the ticks and hides the wait panel.
     */
    private void endWait() {
        handler.removeCallbacks(countdownTick);
        waitPanel.setVisibility(View.GONE);
    }
}
