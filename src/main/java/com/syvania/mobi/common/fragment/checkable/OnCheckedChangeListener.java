/*
 * Callback that receives a view and the checked state that view now has.
 */
package com.syvania.mobi.common.fragment.checkable;

import android.view.View;

public interface OnCheckedChangeListener {

	public void onCheckedChanged(View view, boolean isChecked);
}
