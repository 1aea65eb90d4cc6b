/*
 * Default mapping for header labels that returns each catalog or sort letter unchanged.
 */
package com.syvania.mobi.common.fragment.sortlist;

public class CatalogConverter {

	public String convert(String catalog) {
		return catalog;
	}
}
