/*
 * Stand-in for the video player SDK's play settings (the SDK is not rebuilt): the stand-in player
 * buffers nothing, so the cache times are taken and not used.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {

    public void setAutoAdjustCacheTime(boolean auto) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }
}
