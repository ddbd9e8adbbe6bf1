package com.alvelor.weixin;

/**
 * A WeChat share made by WeixinMgr from the class named in the "weixin" SDK config.
 */
public interface IWeixin {
	public void shareContext(String strInfo);
}
