// Stand-in for the map SDK's LatLng (maps are not rebuilt): a position.
package com.baidu.mapapi.model;

public class LatLng {

	public LatLng(double latitude, double longitude) {
	}
}
