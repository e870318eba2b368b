/*
 * Holds a search module's settings as plain fields with accessors. Nothing here checks or
 * interprets the values, so the meanings of searchscope and hotmodule given below are left to
 * callers.
 */
package com.veldania.souyue.module;

/**
 * 搜索模块配置：searchscope 0应用内、1全网、"0,1"两者；hotmodule为0时显示热搜
 */
public class SearchModulePropertyInfo {

    private String searchscope;
    /**
     * Stays 0 until set, which by the class note means the hot-search list is shown.
     */
    private int hotmodule;
    private String scopetype;
    private String channel_list;
    private String sorttype;

    public String getSearchscope() {
        return searchscope;
    }

    public void setSearchscope(String searchscope) {
        this.searchscope = searchscope;
    }

    public int getHotmodule() {
        return hotmodule;
    }

    public void setHotmodule(int hotmodule) {
        this.hotmodule = hotmodule;
    }

    public void setScopetype(String scopetype) {
        this.scopetype = scopetype;
    }

    public String getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(String channel_list) {
        this.channel_list = channel_list;
    }

    public String getSorttype() {
        return sorttype;
    }
}
