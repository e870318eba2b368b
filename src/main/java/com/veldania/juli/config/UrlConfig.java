/*
 * Holds server addresses and request paths as string constants, most built by joining a host
 * prefix and a path, with %n$s and %n$d placeholders filled by position through String.format.
 */
package com.veldania.juli.config;

/**
 * 应用所有URL地址配置
 */
public class UrlConfig {
	/** 域名服务点 **/
	public static  String HOST = "http://api.adservice.example/";
	public static  final String MONITOR_DATA = "http://monitor.adservice.example/adapi/init";
	/**
	 * These finals are computed once when the class is initialized, so assigning HOST later does
	 * not change them.
	 */
	public static  final String AD_SHOW = HOST + "report/adShow";
	public static  final String AD_CLICK = HOST + "report/adClick";
	public static  final String OPEN_APP = HOST + "report/openApp";
	public static  final String CLOSE_APP = HOST + "report/closeApp";
	public static  final String AD_GET = HOST + "advertising/adget";
	public static  final String AD_DOWNLOAD = HOST + "report/adDownload";
	public static  final String AD_FLUSH = HOST + "advertising/adFlush";

	/** 域名服务点 */
    public static final int ZMALL_TEST = 0;// 线下测试环境
    public static final int ZMALL_PRE_ONLINE = 1;// 预发布环境
    public static final int ZMALL_ONLINE = 2;// 正式线上

	/**
	 * Selects among the three ZMALL_ constants above and defaults to the online one.
	 */
	public static int ZMALL_SERVICE = ZMALL_ONLINE;// 切换在线环境
	public static String SOUYUE_HOST = "http://api.souyue.example/";
    /**
     * Null until some code assigns it.
     */
    public static String ZMALL_LOGIN_HOST;// 登录


  public static final String API_HOST = HOST + "ptmall//api/";
	/**
	 * Page paths below are appended to this, for example formatting H5_COMMODITY_DETAIL with "42"
	 * gives H5_HOST followed by goods/42.
	 */
	public static final String H5_HOST = HOST + "/ptmall//page/";

	public static final String SHOP_SHELF = HOST + "ptmall/yuemall/api/shelf/";

    /** 商品详情*/
	public static final String H5_COMMODITY_DETAIL = H5_HOST + "goods/%1$s";

	/** 物流查询 */
	public static final String H5_WULIU_QUERY = H5_HOST + "/user/order/%1$s/express";

	/** 限时抢购*/
	public static final String H5_LIMIT_TIME_BUY = H5_HOST + "/goods/scarebuy/%1$d";
	/** 限时抢购领取*/
	public static final String H5_LIMITTIMEBUYING_COMMIT = H5_HOST + "user/scarebuy/check?skuId=%1$s&num=%2$d";

	/** 用户中心 */
	public static final String SOUYUE_REGISTERED_COMMIT = SOUYUE_HOST + "d3api2/user/register3.1.groovy?account=%1$s&nick=%2$s&type=%3$s&validate=%4$s&imei=%5$s"; // 快捷注册
	/**
	 * Takes three arguments by position, mobile, verifyNum and pwd, which String.format inserts as
	 * given, without URL encoding.
	 */
	public static final String SOUYUE_FIND_PASSWORD = SOUYUE_HOST +"d3api2/user/updatePwd.groovy?vc=1&mobile=%1$s&verifyNum=%2$s&pwd=%3$s&eventType=2"; // 找回密码
}
