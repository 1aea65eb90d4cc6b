package com.umeng.socialize.controller;

/**
 * Stand-in for the UMeng social share SDK, which no registry serves: nothing is posted anywhere.
 */
public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
