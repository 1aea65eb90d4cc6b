package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the UMeng social share SDK, which no registry serves: nothing is posted anywhere.
 * A share to a WeChat chat.
 */
public class WeiXinShareContent extends BaseShareContent {
}
