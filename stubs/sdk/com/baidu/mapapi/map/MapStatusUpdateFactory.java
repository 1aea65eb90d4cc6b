// Stand-in for the map SDK's MapStatusUpdateFactory (maps are not rebuilt).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
		return new MapStatusUpdate();
	}
}
