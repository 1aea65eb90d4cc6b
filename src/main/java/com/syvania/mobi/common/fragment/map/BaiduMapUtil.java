/*
 * Helpers for the Baidu map and location SDKs, reached through one lazily created shared instance.
 * Two methods place a fixed, non-draggable marker at a coordinate, and one of them first clears
 * the map and zooms to the point. Another method builds a static-map image request URL, and
 * getLocationClient returns a configured location client. No method here reads scaleLevel.
 */
package com.syvania.mobi.common.fragment.map;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class BaiduMapUtil {

	private static BaiduMapUtil instance;

	public static BaiduMapUtil getInstance() {
		if (instance == null) {
			instance = new BaiduMapUtil();
		}

		return instance;
	}

    /**
     * Keys run from "19" down to "3", and each value grows as the key falls, e.g. "18" gives "50"
     * and "3" gives "2000000".
     */
    public final HashMap<String, String> scaleLevel = new HashMap<String, String>(){{
        put("19", "20");
        put("18", "50");
        put("17", "100");
        put("16", "200");
        put("15", "500");
        put("14", "1000");
        put("13", "2000");
        put("12", "5000");
        put("11", "10000");
        put("10", "20000");
        put("9", "25000");
        put("8", "50000");
        put("7", "100000");
        put("6", "200000");
        put("5", "500000");
        put("4", "1000000");
        put("3", "2000000");
    }};

    public Marker showBuilding(BaiduMap baiduMap, double latitude, double longitude, BitmapDescriptor icon) {
        // Removes every existing overlay, so only the marker added below remains on the map.
        baiduMap.clear();

        // add marker overlay
        LatLng position = new LatLng(latitude, longitude);

        // Centres the map on the point at zoom 18 before the marker is added.
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(position, 18f);
        baiduMap.setMapStatus(statusUpdate);

        OverlayOptions markerOptions = new MarkerOptions().position(position).draggable(false).icon(icon);
        // addOverlay returns a general overlay; the cast holds because the options built here are
        // MarkerOptions.
        return (Marker) baiduMap.addOverlay(markerOptions);
    }

    /**
     * Adds the same marker as showBuilding but keeps existing overlays and leaves the map position
     * unchanged, so several buildings can be shown at once.
     */
    public Marker addBuildingOverlay(BaiduMap baiduMap, double latitude, double longitude, BitmapDescriptor icon) {
        // add marker overlay
        LatLng position = new LatLng(latitude, longitude);

        OverlayOptions markerOptions = new MarkerOptions().position(position).draggable(false).icon(icon);
        return (Marker) baiduMap.addOverlay(markerOptions);
    }

    /**
     * Builds a static-map image URL at zoom 16 with the given pixel size and the address as a
     * styled label at the point. Both label and centre are written latitude first: longitude 121.5
     * and latitude 31.2 give "&center=31.2,121.5".
     */
    public String generateStaticPNG(double longitude, double latitude, String address, int width, int height) {
        StringBuffer url = new StringBuffer();
        url.append("http://api.map.baidu.com/staticimage?");
        url.append("zoom=" + "16");
        url.append("&width=" + width + "&height=" + height);
        try {
            // Percent-encodes the address so that commas or spaces in it cannot split the query;
            // if UTF-8 were unsupported, the raw address would be appended instead.
            address = URLEncoder.encode(address, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url.append("&labelStyles=" + address + ",1,15,0xffffff,0xe72f17,1");
        url.append("&labels=" + latitude + "," + longitude);
        url.append("&center=" + latitude + "," + longitude);
        return url.toString();
    }

    /**
     * Creates a new client on every call; it is only configured here and never started.
     */
    public LocationClient getLocationClient(Context context) {
        LocationClient locClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        // 打开GPS
        option.setOpenGps(true);
        // 设置是否需要地址信息
        option.setIsNeedAddress(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置定位间隔为500毫秒
        option.setScanSpan(500);
        locClient.setLocOption(option);
        return locClient;
    }
}
