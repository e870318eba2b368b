/*
 * A single instance created eagerly and handed out by getInstance; it holds no state.
 */
package com.veldania.souyue.utils;

/**
 * 配置文件管理类
 */
public class SettingsManager {

    private static final SettingsManager instance = new SettingsManager();

    public static SettingsManager getInstance() {
        return instance;
    }
}
