/*
 * Plays recorded video on demand through a TXLivePlayer and keeps a resume position. Call start()
 * first so the player listener exists. play(url, pos) then records the address and position and
 * stops any earlier playback, and startReplay() attaches the view, starts playing and seeks. The
 * listener updates the shared position from progress events, feeds the TimeListener and the
 * presenter's trial check, and passes every event and network status on to the presenter.
 */
package live.ui;

import android.os.Bundle;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;

import live.view.LiveRoomView;

/**
 * 回放的播放：点播录像地址，报告当前和总时长、试看进度，并把播放器的事件交给presenter
 */
public class ReplayController {

    /** 回放时间 */
    public interface TimeListener {
        void onCurrentTime(String time);

        void onTotalTime(String time);
    }

    private final LivePlayPresenter presenter;
    private final LiveRoomView view;
    private final TXLivePlayer player;
    private ITXLivePlayListener listener;
    private TimeListener timeListener;
    private String currentUrl;
    /**
     * Resume point in seconds: set by play, overwritten by each progress event, zeroed by event
     * 2006, and used by startReplay to seek.
     */
    private int position;

    public ReplayController(LivePlayPresenter presenter, LiveRoomView view, TXLivePlayer player) {
        this.presenter = presenter;
        this.view = view;
        this.player = player;
    }

    /** 建立播放器的监听，不开始播放 */
    public void start() {
        listener = new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == 2005) {
                    // Event 2005's bundle carries the EVT_PLAY_PROGRESS and EVT_PLAY_DURATION keys
                    // read here, and format treats both as seconds.
                    position = param.getInt("EVT_PLAY_PROGRESS");
                    int total = param.getInt("EVT_PLAY_DURATION");
                    if (timeListener != null) {
                        timeListener.onCurrentTime(format(position));
                        timeListener.onTotalTime(format(total));
                    }
                    presenter.onTrialProgress(position);
                } else if (event == 2006) {
                    // 播完了，下次从头播
                    position = 0;
                }
                presenter.onPlayEvent(event, param);
            }

            @Override
            public void onNetStatus(Bundle status) {
                presenter.onNetStatus(status);
            }
        };
    }

    public void setTimeListener(TimeListener timeListener) {
        this.timeListener = timeListener;
    }

    /** 准备播放url，从pos秒开始；停止之前的播放 */
    public void play(String url, int pos) {
        currentUrl = url;
        position = pos;
        player.stopPlay(true);
    }

    /** 开始点播当前地址，回到上次的位置；地址不能播放时返回false */
    public boolean startReplay() {
        if (!presenter.checkPlayUrl(currentUrl, 2)) {
            return false;
        }
        player.setPlayerView(view.getVideoView());
        player.setPlayListener(listener);
        int result = player.startPlay(currentUrl, presenter.playerUrlType);
        // Seeks only after a successful start and only for a positive position; e.g. play(url, 90)
        // then startReplay() starts the address and jumps to 90.
        if (result == 0 && position > 0) {
            player.seek(position);
        }
        return result == 0;
    }

    /** 换成刷新后的地址，位置不变 */
    public void setUrl(String url) {
        currentUrl = url;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Minutes are not split into hours: 125 gives "02:05" and 3725 gives "62:05".
     */
    private static String format(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
