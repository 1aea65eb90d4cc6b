package com.syvania.mobi.common.adapter;

/**
 * Implemented by views that render one item of type T handed to setData.
 */
public  interface ListAdapterView<T> {

    /**
     * Set data to view
     *
     * @param data
     */
    public void setData(T data);
}
