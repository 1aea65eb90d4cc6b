/*
 * Callback that receives the tag of whichever menu item the user selects.
 */
package com.syvania.mobi.common.fragment.tab;

public interface MenuSelectionListener {
    void onItemSelected(Object tag);
}
