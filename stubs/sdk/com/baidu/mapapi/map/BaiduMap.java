// Stand-in for the map SDK's BaiduMap (maps are not rebuilt): called members only; nothing is drawn.
package com.baidu.mapapi.map;

public class BaiduMap {

	public void clear() {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		return options.create();
	}
}
