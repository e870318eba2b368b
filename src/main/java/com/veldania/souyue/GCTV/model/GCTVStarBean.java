package com.veldania.souyue.GCTV.model;

/**
 * 明星搜索的结果
 */
public class GCTVStarBean {
}
