/*
 * Serializable record of three point values, a remark and an agent id, stored with no range or
 * format check.
 */
package com.ixvito.mtho2o.model.prework;

import java.io.Serializable;

public class WitSatisfact implements Serializable{
	private static final long serialVersionUID = 1L;
	// 滿意度
	private String satisfactPoint; 
	/**
	 * The points are strings, so averaging or comparing them needs parsing, which throws on
	 * non-numeric text.
	 */
	private String attitudePoint; 
	private String abilityPoint; 
	private String remark;
	/**
	 * An int here but a String in ViewProp, so matching the two needs a conversion; it reads 0
	 * until set.
	 */
	private int agentId;
	
	public int getAgentId() {
		return agentId;
	}

	public void setAgentId(int agentId) {
		this.agentId = agentId;
	}
	
	public String getSatisfactPoint() {
		return satisfactPoint;
	}
	public void setSatisfactPoint(String satisfactPoint) {
		this.satisfactPoint = satisfactPoint;
	}
	public String getAttitudePoint() {
		return attitudePoint;
	}
	public void setAttitudePoint(String attitudePoint) {
		this.attitudePoint = attitudePoint;
	}
	public String getAbilityPoint() {
		return abilityPoint;
	}
	public void setAbilityPoint(String abilityPoint) {
		this.abilityPoint = abilityPoint;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
