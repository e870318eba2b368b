/*
 * Holds up to two dynamics in one list row plus a type flag. All three fields have setters, so
 * rows can be built in code.
 */
package com.veldania.souyue.wrestle.bean;

import com.veldania.souyue.module.listmodule.BaseListData;

/**
 * 列表的一行：左右两条动态（右边可为空）；type为2时是当前用户自己的动态，可以操作
 */
public class WrestleShortPlayerBean extends BaseListData {

    private WrestleDynamicBean leftDynamic;
    /**
     * May be null when the row has only a left item.
     */
    private WrestleDynamicBean rightDynamic;
    private int type;

    public WrestleDynamicBean getLeftDynamic() {
        return leftDynamic;
    }

    public void setLeftDynamic(WrestleDynamicBean leftDynamic) {
        this.leftDynamic = leftDynamic;
    }

    public WrestleDynamicBean getRightDynamic() {
        return rightDynamic;
    }

    public void setRightDynamic(WrestleDynamicBean rightDynamic) {
        this.rightDynamic = rightDynamic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
