/*
 * Serializable rating record, reached from an entrust detail through
 * M4GetEntrustDetail.commentObj. It holds three point scores, a remark and a creation date, all as
 * strings with no parsing or range checks.
 */
package com.ixvito.mtho2o.model.entrust;

import java.io.Serializable;

public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Scores are strings, so callers must parse them before comparing or averaging; empty or
	 * non-numeric text is stored unchanged.
	 */
	private String abilityPoint;
	
	private String attitudePoint;
	
	private String satisfactPoint;
	
	private String remark;
	
	private String createDate;

	public String getAbilityPoint() {
		return abilityPoint;
	}

	public void setAbilityPoint(String abilityPoint) {
		this.abilityPoint = abilityPoint;
	}

	public String getAttitudePoint() {
		return attitudePoint;
	}

	public void setAttitudePoint(String attitudePoint) {
		this.attitudePoint = attitudePoint;
	}

	public String getSatisfactPoint() {
		return satisfactPoint;
	}

	public void setSatisfactPoint(String satisfactPoint) {
		this.satisfactPoint = satisfactPoint;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
