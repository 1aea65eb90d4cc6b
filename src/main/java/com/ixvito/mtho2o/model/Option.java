/*
 * Pairs a code string with its display text; OrderOption builds its sort choices from these pairs,
 * and City keeps lists of them.
 */
package com.ixvito.mtho2o.model;

import java.io.Serializable;

/**
 * 字典表的value属性值
 * 
 * 
 */
public class Option implements Serializable {
	private static final long serialVersionUID = -5223736842791206888L;

	/**
	 * Holds the code, for example BuiltAreaasc, while option_DESC holds the readable label for it.
	 */
	private String option_VALUE;
	private String option_DESC;

	public String getOption_VALUE() {
		return option_VALUE;
	}

	public void setOption_VALUE(String option_VALUE) {
		this.option_VALUE = option_VALUE;
	}

	public String getOption_DESC() {
		return option_DESC;
	}

	public void setOption_DESC(String option_DESC) {
		this.option_DESC = option_DESC;
	}

}
