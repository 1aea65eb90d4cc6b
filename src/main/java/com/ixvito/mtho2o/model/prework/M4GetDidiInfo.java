/*
 * Serializable holder of three statistics, one as an int and two as strings, set and read with no
 * conversion.
 */
package com.ixvito.mtho2o.model.prework;

import java.io.Serializable;

public class M4GetDidiInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive int, so it reads 0 when never set, while the two string fields read null.
	 */
	private int inspecTimes;
	private String viewpropTimes;
	private String avgTime;
	
	public String getViewpropTimes() {
		return viewpropTimes;
	}
	public void setViewpropTimes(String viewpropTimes) {
		this.viewpropTimes = viewpropTimes;
	}
	public String getAvgTime() {
		return avgTime;
	}
	public void setAvgTime(String avgTime) {
		this.avgTime = avgTime;
	}


	public int getInspecTimes() {
		return inspecTimes;
	}
	public void setInspecTimes(int inspecTimes) {
		this.inspecTimes = inspecTimes;
	}
	
	
}
