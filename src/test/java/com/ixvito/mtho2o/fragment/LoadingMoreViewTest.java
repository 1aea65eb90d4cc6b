/*
 * Checks that LoadingMoreView shows its footer content after an update with a PageManager at
 * current(2, 12), and sets the same content to INVISIBLE after a later update with a fresh
 * PageManager at current(1, 10), which the test treats as a one-page list reloaded after its end.
 */
package com.ixvito.mtho2o.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.ixvito.mtho2o.R;
import com.syvania.mobi.common.adapter.PageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingMoreViewTest {

	@Test
	public void aOnePageListReloadedAfterItsEndHidesTheFooterContent() {
		LoadingMoreView view = new LoadingMoreView(Robolectric.setupActivity(Activity.class));
		PageManager pm = new PageManager();
		pm.current(2, 12);
		view.update(pm);
		assertEquals(View.VISIBLE, view.findViewById(R.id.ll_content).getVisibility());

		// A new PageManager is used while the view is reused, so the view's state from the earlier
		// update must be overridden.
		pm = new PageManager();
		pm.current(1, 10);
		view.update(pm);
		assertEquals(View.INVISIBLE, view.findViewById(R.id.ll_content).getVisibility());
	}
}
