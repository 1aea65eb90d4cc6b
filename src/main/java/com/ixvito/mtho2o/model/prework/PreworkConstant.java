/*
 * Shared constants for house kind, rent or sale, and eight status codes from "1" to "8".
 */
package com.ixvito.mtho2o.model.prework;

public interface PreworkConstant {
	public static final long NEW_HOUSE = 1;
	public static final long SECOND_HAND = 2;
	public static final String RENT = "R";
	public static final String SALE = "S";
	
	/**
	 * The status codes are strings, so compare them with equals, not ==, which compares
	 * references.
	 */
	public static final String wait_for_respond = "1";
	public static final String wait_for_contact = "2";
	public static final String ready = "3";
	public static final String agent_arrived = "4";
	public static final String wait_for_estimate = "5";
	public static final String finished = "6";
	public static final String select_consultant = "7";
	public static final String canceled = "8";
	

}
