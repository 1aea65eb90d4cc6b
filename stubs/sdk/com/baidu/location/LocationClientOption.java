// Stand-in for the location SDK's LocationClientOption (a location device is not rebuilt): called
// members only.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy }

	public void setOpenGps(boolean openGps) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setCoorType(String coorType) {
	}

	public void setLocationMode(LocationMode locationMode) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
