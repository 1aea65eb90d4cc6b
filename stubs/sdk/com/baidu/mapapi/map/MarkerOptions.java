// Stand-in for the map SDK's MarkerOptions (maps are not rebuilt): builds a Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	@Override
	Overlay create() {
		return new Marker();
	}
}
