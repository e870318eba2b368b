/*
 * Stand-in for the video player SDK's player (a device and renderer, not rebuilt): it decodes nothing.
 * startPlay takes the url and type it is given and answers 0, then reports 2004 (begin). Its clock runs
 * on the main looper: while playing, on-demand media (types 2, 3 and 4) report a 2005 progress event
 * each second with the position and a fixed duration, and 2006 at the end; live streams (types 0 and 1)
 * have no timeline and report no progress. pause, resume, seek and stopPlay move the clock.
 * Tests find the last player made with last() and fire events such as -2301 on its listener.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    /** 每个点播文件的时长，秒 */
    public static final int DURATION = 600;

    private static TXLivePlayer last;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private String url;
    private int type;
    private int position;
    private boolean started;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position++;
            handler.postDelayed(this, 1000);
            if (type < 2) {
                return;
            }
            if (position >= DURATION) {
                stopPlay(false);
                fire(2006);
            } else {
                Bundle param = new Bundle();
                param.putInt("EVT_PLAY_PROGRESS", position);
                param.putInt("EVT_PLAY_DURATION", DURATION);
                fire(2005, param);
            }
        }
    };

    public TXLivePlayer(Context context) {
        last = this;
    }

    /** 最后创建的播放器，供测试用 */
    public static TXLivePlayer last() {
        return last;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    /**
     * Always true here; the SDK reports whether hardware decoding could be turned on.
     */
    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setMute(boolean mute) {
    }

    /**
     * Any url and type get 0 here; the SDK answers a negative code for an empty or bad url or
     * type.
     */
    public int startPlay(String url, int type) {
        stopPlay(true);
        this.url = url;
        this.type = type;
        started = true;
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                fire(2004);
            }
        });
        handler.postDelayed(tick, 1000);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        started = false;
        playing = false;
        position = 0;
        return 0;
    }

    public void pause() {
        handler.removeCallbacks(tick);
        playing = false;
    }

    public void resume() {
        if (started && !playing) {
            playing = true;
            handler.postDelayed(tick, 1000);
        }
    }

    public int seek(int seconds) {
        position = Math.max(0, Math.min(seconds, DURATION));
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** 正在播放（或最后播放）的地址 */
    public String getUrl() {
        return url;
    }

    /** 正在播放（或最后播放）的类型 */
    public int getType() {
        return type;
    }

    /** 播放位置，秒 */
    public int getPosition() {
        return position;
    }

    /** 向监听者报告一个事件 */
    public void fire(int event) {
        fire(event, new Bundle());
    }

    private void fire(int event, Bundle param) {
        param.putString("EVT_DESCRIPTION", "event " + event);
        if (listener != null) {
            listener.onPlayEvent(event, param);
        }
    }
}
