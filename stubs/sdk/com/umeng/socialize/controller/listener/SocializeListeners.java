package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for the UMeng social share SDK, which no registry serves: nothing is posted anywhere.
 */
public class SocializeListeners {
	/**
	 * Told when a post starts and how it ended; code 200 means posted.
	 */
	public interface SnsPostListener {
		void onStart();
		void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity);
	}
}
