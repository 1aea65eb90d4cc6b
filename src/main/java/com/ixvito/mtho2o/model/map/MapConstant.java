/*
 * Shared string constants naming latitude, longitude and address; the interface holds nothing
 * else.
 */
package com.ixvito.mtho2o.model.map;

public interface MapConstant {
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String ADDRESS = "address";
}
