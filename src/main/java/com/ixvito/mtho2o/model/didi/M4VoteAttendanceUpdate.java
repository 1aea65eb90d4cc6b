/*
 * Serializable holder of a numeric resultCode and its msg text.
 */
package com.ixvito.mtho2o.model.didi;

import java.io.Serializable;

/**
 * Outcome of a bid: resultCode and its message.
 */
public class M4VoteAttendanceUpdate implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An int, so an instance that was never set reads 0.
	 */
	private int resultCode;
	private String msg;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
