// Stand-in for the location SDK's LocationClient (a location device is not rebuilt): called members
// only; no position is ever reported.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}
}
