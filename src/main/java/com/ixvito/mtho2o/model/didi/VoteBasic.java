/*
 * Serializable holder of one vote record, moved through plain accessors with no parsing of
 * content.
 */
package com.ixvito.mtho2o.model.didi;

import java.io.Serializable;

/**
 * A vote for a viewing opportunity: content is the M4GetDidiById as JSON, createdTime in milliseconds.
 */
public class VoteBasic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String witId;
	private String content;
	/**
	 * A long, since millisecond times exceed the int range.
	 */
	private long createdTime;
	/**
	 * voted is an int that reads 0 until set; winner stays null until setWinner is called.
	 */
	private int voted;
	private String winner;

	public String getWitId() {
		return witId;
	}

	public void setWitId(String witId) {
		this.witId = witId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public int getVoted() {
		return voted;
	}

	public void setVoted(int voted) {
		this.voted = voted;
	}

	public String getWinner() {
		return winner;
	}

	public void setWinner(String winner) {
		this.winner = winner;
	}
}
