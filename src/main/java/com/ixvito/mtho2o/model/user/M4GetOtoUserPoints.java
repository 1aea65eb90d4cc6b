/*
 * Holds the agent's point total as a string exactly as received, with no numeric parsing.
 */
package com.ixvito.mtho2o.model.user;

import java.io.Serializable;

/**
 * The agent's points.
 */
public class M4GetOtoUserPoints implements Serializable {
	private static final long serialVersionUID = 1L;

	private String points;

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
