/*
 * Callback that receives a view and its selected state; SelectableGroupLayout always passes true.
 */
package com.syvania.mobi.common.fragment.selectable;

import android.view.View;

public interface OnSelectedChangeListener {

	public void onSelectedChanged(View view, boolean isSelected);
}
