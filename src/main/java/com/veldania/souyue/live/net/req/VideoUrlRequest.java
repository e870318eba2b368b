/*
 * Asks room/videoUrl for a fresh play address. There is no result class, so the caller reads url
 * from the envelope's body element.
 */
package com.veldania.souyue.live.net.req;

import com.veldania.souyue.live.net.BaseRequest;
import com.veldania.souyue.live.net.HttpCallback;

/**
 * 卡住的播放地址换一个新的（重新签名）；回复body.url
 */
public class VideoUrlRequest extends BaseRequest {

    public VideoUrlRequest(int id, HttpCallback callback) {
        super(id, callback, "room/videoUrl", null);
    }

    public void setParams(String playUrl, String versionName) {
        put("playUrl", playUrl);
        // The app's version name is sent under the key version.
        put("version", versionName);
    }
}
