/*
 * Serializable result holding a single propNum value as a string; callers must parse it for
 * arithmetic.
 */
package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;

public class M4GetCrmPropNum implements Serializable{
	private static final long serialVersionUID = -476789235612806341L;
	private String propNum;

	public String getPropNum() {
		return propNum;
	}

	public void setPropNum(String propNum) {
		this.propNum = propNum;
	}
	
	
}
