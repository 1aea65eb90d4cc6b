/*
 * Declares what a drop-down menu view must support: showing and hiding, reloading from a default
 * label and a list of item maps, returning an item by level and index, and selecting an item.
 */
package com.ixvito.mtho2o.fragment.extendmenu;

import java.util.List;
import java.util.Map;

public interface ViewBaseAction {
	public void show();

	public void hide();

	public void resetView(String defLabel, List<Map> listInfo);

	public Map getItem(int level, int index);

	public String getLabel();

	public void setSelection(int position);

	public void setSelection(int level, int index);
}
