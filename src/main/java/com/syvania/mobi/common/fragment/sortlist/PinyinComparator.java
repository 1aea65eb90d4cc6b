/*
 * Orders sort-list entries so that every fixed-order entry comes before every other entry. Fixed
 * entries rank by type order and then by name, and the rest rank by the sort letters that the
 * adapter sets before it sorts.
 */
package com.syvania.mobi.common.fragment.sortlist;

import com.syvania.mobi.common.fragment.sortlist.model.SortPinyinModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortPinyinModel> {

	@Override
	public int compare(SortPinyinModel o1, SortPinyinModel o2) {

		// Type order is the entry's index in the fixed catalog array, so order 0 comes before
		// order 1, and entries of one catalog fall back to their names.
		if (o1.isFixOrder() && o2.isFixOrder()) {
			if (o1.getTypeOrder() > o2.getTypeOrder()) {
				return 1;
			} else if (o1.getTypeOrder() < o2.getTypeOrder()) {
				return -1;
			} else {
				return o1.getName().compareTo(o2.getName());
			}

		} else if (o1.isFixOrder()) {
			return -1;
		} else if (o2.isFixOrder()) {
			return 1;
		} else {

			// Among the remaining items "@" sorts first and "#" sorts last. Other sort letters
			// compare alphabetically, and equal ones compare equal.
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}
	}

}
