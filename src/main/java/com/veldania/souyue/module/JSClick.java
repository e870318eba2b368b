package com.veldania.souyue.module;

/**
 * 网页或面板里的一次点击动作
 */
public class JSClick {
}
