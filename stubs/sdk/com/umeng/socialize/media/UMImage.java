package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the UMeng social share SDK, which no registry serves: nothing is posted anywhere.
 * An image to share, by URL.
 */
public class UMImage implements UMediaObject {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
