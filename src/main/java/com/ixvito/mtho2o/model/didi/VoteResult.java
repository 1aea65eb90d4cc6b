/*
 * Serializable result that carries a maxNum limit, a lastTime value and a list of VoteBasic
 * entries; the list can hold Vote objects because Vote extends VoteBasic.
 */
package com.ixvito.mtho2o.model.didi;

import java.io.Serializable;
import java.util.List;

public class VoteResult implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int maxNum;
	/**
	 * Boxed Long, so it stays null if never set, while maxNum defaults to 0.
	 */
	private Long lastTime;
	private List<VoteBasic> voteBasics;

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public Long getLastTime() {
		return lastTime;
	}

	public void setLastTime(Long lastTime) {
		this.lastTime = lastTime;
	}


	public List<VoteBasic> getVoteBasics() {
		return voteBasics;
	}

	public void setVoteBasics(List<VoteBasic> voteBasics) {
		this.voteBasics = voteBasics;
	}
}
