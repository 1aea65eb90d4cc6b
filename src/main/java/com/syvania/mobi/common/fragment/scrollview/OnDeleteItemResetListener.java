/*
 * Two callbacks: one resets the delete item, and one hands over the item view.
 */
package com.syvania.mobi.common.fragment.scrollview;

import android.view.View;

public interface OnDeleteItemResetListener {

	public void resetDeleteItem();

	public void setScrollDeleteItem(View itemView);
}
