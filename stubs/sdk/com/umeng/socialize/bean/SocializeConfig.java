package com.umeng.socialize.bean;

import com.umeng.socialize.sso.SinaSsoHandler;

/**
 * Stand-in for the UMeng social share SDK, which no registry serves: nothing is posted anywhere.
 * Settings of a share service; the stand-in shows no toasts and signs in nowhere.
 */
public class SocializeConfig {
	public void closeToast() {
	}

	public void setSsoHandler(SinaSsoHandler ssoHandler) {
	}
}
