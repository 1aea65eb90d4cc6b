package com.umeng.socialize.bean;

/**
 * Stand-in for the UMeng social share SDK, which no registry serves: nothing is posted anywhere.
 * The share platforms the app offers.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT
}
