/*
 * Serializable holder of one boxed status code; it is null until set, so unboxing it without a
 * check can throw.
 */
package com.ixvito.mtho2o.model.linkage;

import java.io.Serializable;

public class UserInHouse implements Serializable{
	private static final long serialVersionUID = 1L;
	private Integer isInHouse;//0不在，1在，2未開始驗證
	
	public Integer getIsInHouse() {
		return isInHouse;
	}
	public void setIsInHouse(Integer isInHouse) {
		this.isInHouse = isInHouse;
	}

}
