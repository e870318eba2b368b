/*
 * Immutable holder of a share's title, text and link, all set once in the constructor.
 */
package com.veldania.souyue.live.model;

/**
 * 要分享的内容
 */
public class LiveShareInfo {

    private final String title;
    private final String text;
    private final String url;

    /**
     * No checks are made, so the getters return exactly what was passed, null included.
     */
    public LiveShareInfo(String title, String text, String url) {
        this.title = title;
        this.text = text;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
