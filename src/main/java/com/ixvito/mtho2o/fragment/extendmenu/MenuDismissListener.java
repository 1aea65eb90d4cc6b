/*
 * Callbacks the menu bar makes when its popup opens and closes.
 */
package com.ixvito.mtho2o.fragment.extendmenu;

public interface MenuDismissListener {
	
	public void dismiss();
	
	public void show();

}
