// Stand-in for the map SDK's OverlayOptions (maps are not rebuilt): builds an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
