// Stand-in for the map SDK's MapStatusUpdate (maps are not rebuilt): a new centre and zoom level.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
