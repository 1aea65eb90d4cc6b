/*
 * Callback receiving a named property's value before and after a change.
 */
package com.syvania.mobi.common.adapter;

public  interface OnPropertyChangeListener {

    public void onChange(String name,Object original,Object updated);
}
