/*
 * Holds an agent's current and maximum counts for on-site inspections and accompanied viewings,
 * plus a flag that allows inspection. Every member is a plain accessor with no range checks.
 */
package com.ixvito.mtho2o.model.agent;

import java.io.Serializable;

public class AgentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here keeps this value at or below maxInspecTimes. An unset int reads as 0.
	 */
	private int inspecTimes;// 默认实地核验次数

	private int inHouseTimes;// 当前剩余带看次数

	private int maxInHouseTimes;// 最大带看数

	private int maxInspecTimes;// 最大核验次数

	/**
	 * Because the field name starts with is, the accessors follow the JavaBean form
	 * isAllowInspec() and setAllowInspec().
	 */
	private boolean isAllowInspec;

	public int getInspecTimes() {
		return inspecTimes;
	}

	public void setInspecTimes(int inspecTimes) {
		this.inspecTimes = inspecTimes;
	}

	public int getInHouseTimes() {
		return inHouseTimes;
	}

	public void setInHouseTimes(int inHouseTimes) {
		this.inHouseTimes = inHouseTimes;
	}

	public int getMaxInHouseTimes() {
		return maxInHouseTimes;
	}

	public void setMaxInHouseTimes(int maxInHouseTimes) {
		this.maxInHouseTimes = maxInHouseTimes;
	}

	public int getMaxInspecTimes() {
		return maxInspecTimes;
	}

	public void setMaxInspecTimes(int maxInspecTimes) {
		this.maxInspecTimes = maxInspecTimes;
	}

	public boolean isAllowInspec() {
		return isAllowInspec;
	}

	public void setAllowInspec(boolean isAllowInspec) {
		this.isAllowInspec = isAllowInspec;
	}
}
