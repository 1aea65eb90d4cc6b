/*
 * A serializable singleton placeholder value; getInstance always returns the same shared object.
 */
package com.syvania.mobi.common.model;

import java.io.Serializable;

public final class Ignore implements Serializable {
	private static final long serialVersionUID = 1L;

	private static Ignore INSTANCE = new Ignore();

	public static Ignore getInstance() {
		return INSTANCE;
	}
}
