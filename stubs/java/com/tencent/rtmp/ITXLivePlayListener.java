/*
 * Stand-in for the video player SDK's play listener (the SDK is not rebuilt): the events and
 * status reports that TXLivePlayer sends.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
