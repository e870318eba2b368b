/*
 * Declares only the ScreenType choice of half or full screen for the bottom panel.
 */
package com.veldania.souyue.ui.lib;

/**
 * 从底部弹出的面板
 */
public class DialogPlus {

    /** 面板占半屏或全屏 */
    public enum ScreenType {
        HALF, FULL
    }
}
