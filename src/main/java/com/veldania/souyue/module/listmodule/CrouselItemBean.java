/*
 * A list row that carries a nested list of focus items; the setter keeps the given list by
 * reference.
 */
package com.veldania.souyue.module.listmodule;

import java.util.List;

/**
 * 焦点图轮播行（展示类型20）
 */
public class CrouselItemBean extends BaseListData {

    private List<BaseListData> focus;

    public List<BaseListData> getFocus() {
        return focus;
    }

    public void setFocus(List<BaseListData> focus) {
        this.focus = focus;
    }
}
