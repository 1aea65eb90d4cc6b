// Stand-in for the push SDK's PushManager (a push service is not rebuilt): the called members only;
// starting and stopping do nothing, so no push id ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void stopWork(Context context) {
	}
}
