package cn.com.alnevex.cc.application;

/**
 * 服务接口地址
 */
public class UrlConst {
	/** 视频服务地址，以“/”结尾 */
	public static String VIDOE_DOMAIN = SysApp.getInstance().getBaseUrl() + "/video/";
}
