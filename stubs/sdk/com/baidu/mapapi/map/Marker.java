// Stand-in for the map SDK's Marker (maps are not rebuilt): an icon placed on a BaiduMap.
package com.baidu.mapapi.map;

public class Marker extends Overlay {
}
