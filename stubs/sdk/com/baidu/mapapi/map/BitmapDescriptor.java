// Stand-in for the map SDK's BitmapDescriptor (maps are not rebuilt): a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
