/*
 * Serializable holder of one VoteBasic with its M4GetDidiById content, creation time, maxNum and a
 * clock offset. getRemainderTime combines the offset and creation time to count down the DIDI_TIME
 * window.
 */
package com.ixvito.mtho2o.model.didi;

import java.io.Serializable;

public class VoteWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private int maxNum;
	private VoteBasic vote;
	private long createdTime;
	private long timeoffset;
	private M4GetDidiById content;

	public VoteBasic getVote() {
		return vote;
	}

	public void setVote(VoteBasic vote) {
		this.vote = vote;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public M4GetDidiById getContent() {
		return content;
	}

	public void setContent(M4GetDidiById content) {
		this.content = content;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public long getTimeoffset() {
		return timeoffset;
	}

	public void setTimeoffset(long timeoffset) {
		this.timeoffset = timeoffset;
	}

	/**
	 * Adds timeoffset to the local clock to estimate server time. It converts the milliseconds
	 * elapsed since createdTime to whole seconds by truncation and subtracts them from DIDI_TIME.
	 * For example, 25,500 ms elapsed gives 60 - 25 = 35, while 70 s elapsed gives -10, which is
	 * clamped to -1. A createdTime later than server time gives more than 60.
	 */
	public long getRemainderTime() {
		long serverTime = timeoffset + System.currentTimeMillis();
		return Math.max(-1, DidiConstant.DIDI_TIME - (serverTime - createdTime) / 1000);
	}
	
}
