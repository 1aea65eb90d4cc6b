package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the UMeng social share SDK, which no registry serves: nothing is posted anywhere.
 * A share to WeChat Moments.
 */
public class CircleShareContent extends BaseShareContent {
}
