/*
 * Holds one list entry: a display name, an optional head-portrait reference, a catalog used for
 * pinning, and an untyped data payload. The sort letter, fixed-order flag and type order are
 * derived fields that the adapter fills in when it normalizes the entry, so values set by callers
 * are overwritten.
 */
package com.syvania.mobi.common.fragment.sortlist.model;

import java.io.Serializable;

public class SortPinyinModel implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private boolean selected;

	private String name;

	private String sortLetters;

	private String headportrait;

	private String catalog;

	private Object data;

	private boolean isFixOrder = false;
	
	/**
	 * -1 means no fixed catalog index. Normalization sets 0 or more for pinned entries.
	 */
	private int typeOrder = -1;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isFixOrder() {
		return isFixOrder;
	}

	public void setFixOrder(boolean isFixOrder) {
		this.isFixOrder = isFixOrder;
	}

	public int getTypeOrder() {
		return typeOrder;
	}

	public void setTypeOrder(int typeOrder) {
		this.typeOrder = typeOrder;
	}

	public String getHeadportrait() {
		return headportrait;
	}

	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}
	
}
