/*
 * Screen contract the live room exposes to LivePlayPresenter. The presenter fetches the activity,
 * seek bar, buttons and video surface through it, and drives the room with the changeTo*,
 * play-state, loading, pay and duration calls. ReplayController attaches its player to
 * getVideoView() before starting a replay. The live and replay state changes hand control back to
 * the presenter as their comments state, so an implementation must make those calls for playback
 * to begin.
 */
package live.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 直播间的界面：LivePlayPresenter通过它取控件、切换状态
 */
public interface LiveRoomView {

    Activity getCtx();

    SeekBar getSeekBar();

    /** 控制栏，不为null */
    View getVideoCountrollerView();

    /** 视频区，点击显示控制栏 */
    View getVideoContainerView();

    TXCloudVideoView getVideoView();

    /** 播放/暂停键 */
    View getStartBtn();

    View getRotateBtn();

    /** 预约键 */
    TextView getForecastBtn();

    /** 评论开关 */
    ImageView getCommitBtn();

    /** 1为竖屏 */
    int getRotateState();

    void setCurrentDuration(String time);

    void setTotalDuration(String time);

    /** 显示或隐藏试看剩余时间 */
    void setTryTime(boolean show, String remain);

    /** 大播放键；type 1是试看/付费，0是直播未开始 */
    void setBigPlayerBtnState(boolean show, int type);

    /** -1未播放，0播放中，1暂停或连接中，2已停止 */
    void onPlayStateChange(int playState);

    void onStartPlayError();

    /** 购票对话框 */
    void showPayDialog();

    void rotate();

    /** 显示或隐藏评论 */
    void toggleCommitState(boolean on);

    /** 提示后退出 */
    void exitWithMsg(String msg);

    void changeToVideoError(int visibility);

    /** 未开始：倒计时到开始时间 */
    void changeToWait(long beginTime);

    /** 直播中：调用presenter.switchSource(playUrl, 1)开始播放 */
    void changeToPlaying(String playUrl, int state);

    void changeTo(int state);

    /** 回放：立即调用presenter.startPlayback() */
    void changeToPlayReplay();

    void changeToPause(String reason);

    void setSmallLoading();

    void removeSmallLoading();

    /** 1直播（只有时间），2回放（进度条和总时长） */
    void setVideoControlType(int type);
}
