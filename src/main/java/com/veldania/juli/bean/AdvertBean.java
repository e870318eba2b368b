/*
 * Read-only holder for an advert's type and event URL; the fields have getters only.
 */
package com.veldania.juli.bean;

/**
 * 一条广告：type为download或web，event_url为下载地址或网页
 */
public class AdvertBean {

    private String type;
    private String event_url;

    public String getType() {
        return type;
    }

    public String getEvent_url() {
        return event_url;
    }
}
