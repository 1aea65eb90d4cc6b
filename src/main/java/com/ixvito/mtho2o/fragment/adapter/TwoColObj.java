/*
 * Holds two arbitrary objects shown side by side as one two-column row.
 */
package com.ixvito.mtho2o.fragment.adapter;

public class TwoColObj {
	public Object obj1;
	public Object obj2;
	public TwoColObj(Object obj1,Object obj2) {
		this.obj1 = obj1;
		this.obj2 = obj2;
	}
	
}
