package com.umeng.socialize.sso;

/**
 * Stand-in for the UMeng social share SDK, which no registry serves: nothing is posted anywhere.
 * Single sign-on for Sina Weibo; the stand-in signs in nowhere.
 */
public class SinaSsoHandler {
}
