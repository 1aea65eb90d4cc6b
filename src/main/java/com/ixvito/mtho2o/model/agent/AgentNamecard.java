/*
 * Combines an agent's inspection count and closed-deal count with an AgentSummary profile. Both
 * counts default to 0, and userInfo defaults to null until it is set.
 */
package com.ixvito.mtho2o.model.agent;

import java.io.Serializable;

public class AgentNamecard implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 实地核验次数 */
	private int inspecTimes;

	/** 成交套数 */
	private int dealNum;

	/** 经纪人概要 */
	private AgentSummary userInfo;

	public int getInspecTimes() {
		return inspecTimes;
	}

	public void setInspecTimes(int inspecTimes) {
		this.inspecTimes = inspecTimes;
	}

	public int getDealNum() {
		return dealNum;
	}

	public void setDealNum(int dealNum) {
		this.dealNum = dealNum;
	}

	/**
	 * Returns the stored AgentSummary itself, so any edit made through it changes this card.
	 */
	public AgentSummary getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(AgentSummary userInfo) {
		this.userInfo = userInfo;
	}
}
