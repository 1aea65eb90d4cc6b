/*
 * A single callback with no arguments, to run for a pull-down refresh.
 */
package com.syvania.mobi.common.fragment.pulldown;

public interface PulldownOnRefreshListener {

    public void onPulldownRefresh();
}
