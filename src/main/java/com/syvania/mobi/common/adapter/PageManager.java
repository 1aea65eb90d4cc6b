/*
 * Serializable paging state where page starts at 0 and size at 10 unless given, and hasNext
 * compares totalCount with page times size. Callers record each loaded page through current and
 * ask next for the following page number.
 */
package com.syvania.mobi.common.adapter;

import java.io.Serializable;

public class PageManager implements Serializable {

    private static final long serialVersionUID = 1L;
    private int page = 0;
    private int size = 10;
    private int totalCount;

    public PageManager() {
    }

    public PageManager(int size) {
        this.size = size;
    }

    public void current(int page, int totalCount) {
        this.page = page;
        this.totalCount = totalCount;
    }

    public void current(int page, boolean hasNext) {
        this.page = page;
        if (hasNext) {
            // With size 10 and page 2 this stores 21, one above 20, so hasNext returns true.
            this.totalCount = this.size * page + 1;
        }
    }

    public int next() {
        return this.page + 1;
    }

    public boolean hasNext() {
        return this.totalCount > this.page * this.size;
    }

    public int getSize() {
        return size;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPage() {
        return page;
    }
}
