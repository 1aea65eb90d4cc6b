// Stand-in for the map SDK's Overlay (maps are not rebuilt): something placed on a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {
}
