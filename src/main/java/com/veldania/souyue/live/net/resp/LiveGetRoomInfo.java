/*
 * Typed room reply, parsed by Gson from the body. record holds the room's state, timing, play
 * addresses and viewing limits, and host holds the anchor.
 */
package com.veldania.souyue.live.net.resp;

import com.veldania.souyue.live.net.BaseResponse;

/**
 * 直播间信息：房间记录和主播
 */
public class LiveGetRoomInfo extends BaseResponse {

    /**
     * Filled from the body's record object; null if the body has none.
     */
    private Record record;
    private Host host;

    public Record getRecord() {
        return record;
    }

    public Host getHost() {
        return host;
    }

    /** 房间记录 */
    public static class Record {
        /** 0未开始，1直播中，2回放，3/4回放已删除，5回放生成中，6暂停 */
        private int pgcStatus;
        private int isOpenRemind;
        /** 已直播的秒数 */
        private long timeSpan;
        private int viewAuthority;
        /** 试看秒数，0为不能试看 */
        private int tryTime;
        /** 3为付费直播 */
        private int liveMode;
        private long beginTime;
        /**
         * Both times are kept exactly as the server sends them, with no unit conversion here.
         */
        private long serverCurrentTime;
        private String playUrl;
        /** 暂停的原因 */
        private String msg;
        private String liveRecordUrl;
        private String brief;

        public int getPgcStatus() {
            return pgcStatus;
        }

        public int getIsOpenRemind() {
            return isOpenRemind;
        }

        public long getTimeSpan() {
            return timeSpan;
        }

        public int getViewAuthority() {
            return viewAuthority;
        }

        public int getTryTime() {
            return tryTime;
        }

        public int getLiveMode() {
            return liveMode;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getServerCurrentTime() {
            return serverCurrentTime;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getMsg() {
            return msg;
        }

        public String getLiveRecordUrl() {
            return liveRecordUrl;
        }

        public String getBrief() {
            return brief;
        }
    }

    /** 主播 */
    public static class Host {
    }
}
