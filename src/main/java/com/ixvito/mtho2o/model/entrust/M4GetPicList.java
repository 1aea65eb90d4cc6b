/*
 * Serializable wrapper around an ArrayList of Pic; it is null until setPicList runs, and the
 * getter returns that same list.
 */
package com.ixvito.mtho2o.model.entrust;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pictures of an entrust.
 */
public class M4GetPicList implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<Pic> picList;

	public ArrayList<Pic> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<Pic> picList) {
		this.picList = picList;
	}
}
