/*
 * Tests MenuBar's drop-down menus, which setUp builds from maps holding a label, a data value and
 * an optional submenu: a single-level price menu at index 0 and a two-level region menu at index
 * 1. Buttons are found by a tag equal to their index. open clicks a button, takes the latest popup
 * from the application shadow and lays it out so its lists create rows. A listener records each
 * selection as type, level, position and label. rows and picked read row titles by going down to
 * each row's first TextView; picked keeps only the titles drawn in R.color.primary.
 */
package com.ixvito.mtho2o.fragment.extendmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.fragment.extendmenu.adapter.OnSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuBarTest {

	private MenuBar bar;
	private final List<Object[]> selections = new ArrayList<Object[]>();

	/**
	 * Adds the "submenu" key only when a submenu is given.
	 */
	private static Map item(String label, Object data, List<Map> submenu) {
		Map map = new HashMap();
		map.put("label", label);
		map.put("data", data);
		if (submenu != null) {
			map.put("submenu", submenu);
		}
		return map;
	}

	@Before
	public void setUp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		bar = new MenuBar(activity);
		activity.setContentView(bar);
		bar.addMenuItem("价格", Arrays.<Map>asList(item("不限", "UNLIMITED_OPTION", null), item("100-200万", "1000000-2000000", null)),
				false, true);
		bar.addMenuItem("区域", Arrays.<Map>asList(item("不限", "UNLIMITED_OPTION", null), item("东区", "east",
				Arrays.<Map>asList(item("不限", "UNLIMITED_OPTION", null), item("河滨", "riverside", null)))), true, true);
		bar.setExtOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelected(int type, int level, int position, Map data) {
				// Records one array per selection so a test can compare all four reported values
				// in one assertion.
				selections.add(new Object[] { type, level, position, data.get("label") });
			}
		});
	}

	/** Opens the menu of the given button, lays it out, and returns the popup's list with the given id. */
	private ListView open(int button, int listId) {
		// The tag is the menu's index, which is also the type later reported to the listener.
		bar.findViewWithTag(button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		layOut(popup.getContentView());
		return (ListView) popup.getContentView().findViewById(listId);
	}

	/** Measures and lays out the popup's content as a phone does (Robolectric does not), so its lists make their rows. */
	private static void layOut(View content) {
		// Uses a fixed 480 by 800 exact size so both lists have room to create all their rows.
		content.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		content.layout(0, 0, 480, 800);
	}

	/** The titles of the rows that the list has made. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View title = list.getChildAt(i);
			// Follows first children until it reaches a TextView, which assumes each row's title
			// is its first leaf.
			while (!(title instanceof TextView)) {
				title = ((ViewGroup) title).getChildAt(0);
			}
			out.add(((TextView) title).getText().toString());
		}
		return out;
	}

	/** The titles of the rows drawn as selected. */
	private static List<String> picked(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View title = list.getChildAt(i);
			while (!(title instanceof TextView)) {
				title = ((ViewGroup) title).getChildAt(0);
			}
			// A row counts as selected only when its title text has exactly the primary color.
			if (((TextView) title).getCurrentTextColor() == list.getResources().getColor(R.color.primary)) {
				out.add(((TextView) title).getText().toString());
			}
		}
		return out;
	}

	/**
	 * Builds a region list with "不限" followed by two areas, each with its own "不限" and one
	 * sub-area whose label and data are the same text.
	 */
	private static List<Map> regions(String east, String eastSub, String west, String westSub) {
		return Arrays.<Map>asList(item("不限", "UNLIMITED_OPTION", null),
				item(east, east, Arrays.<Map>asList(item("不限", "UNLIMITED_OPTION", null), item(eastSub, eastSub, null))),
				item(west, west, Arrays.<Map>asList(item("不限", "UNLIMITED_OPTION", null), item(westSub, westSub, null))));
	}

	private String title(int button) {
		return ((TextView) bar.findViewWithTag(button).findViewById(R.id.extend_menu_bar_item_title)).getText().toString();
	}

	@Test
	public void singleLevelRowIsReportedAndNamesTheButton() {
		ListView prices = open(0, R.id.listView);
		assertEquals(Arrays.asList("不限", "100-200万"), rows(prices));
		// Clicking the row at position 1 reports type 0, level 1 and position -1 for a
		// single-level menu, and the button's title becomes the row's label.
		prices.performItemClick(null, 1, 1);

		assertEquals(Arrays.asList(0, 1, -1, "100-200万"), Arrays.asList(selections.get(0)));
		assertEquals("100-200万", title(0));
	}

	@Test
	public void twoLevelMenuReportsSubRowsAndUnlimitedRegionAtOnce() {
		ListView regions = open(1, R.id.listView);
		ListView subs = (ListView) ((View) regions.getParent()).findViewById(R.id.listView2);

		assertEquals(Arrays.asList("不限", "东区"), rows(regions));
		// Choosing a region that has a submenu reports nothing yet and only fills the second list;
		// that list needs another layout before its rows exist.
		regions.performItemClick(null, 1, 1);
		assertTrue(selections.isEmpty());
		layOut((View) regions.getParent());
		assertEquals(Arrays.asList("不限", "河滨"), rows(subs));
		subs.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList(1, 1, 1, "河滨"), Arrays.asList(selections.get(0)));
		assertEquals("河滨", title(1));

		// The region list's "不限" row reports at once with level 0 and position -1, and the button
		// goes back to its menu name "区域".
		regions.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList(1, 0, -1, "不限"), Arrays.asList(selections.get(1)));
		assertEquals("区域", title(1));
	}

	@Test
	public void regionRowsShowOnlyTheirOwnPickAfterTapsSelectionsAndResets() {
		// A third menu with two areas is added, so it has index 2 and two different submenus.
		bar.addMenuItem("片区", regions("东区", "河滨", "西区", "湖畔"), true, true);
		ListView regions = open(2, R.id.listView);
		View panel = (View) regions.getParent();
		ListView subs = (ListView) panel.findViewById(R.id.listView2);
		regions.performItemClick(null, 1, 1);
		subs.performItemClick(null, 0, 0);
		// After picking the east sub-row, the west area is chosen: its sub list shows its own rows
		// and none of them is drawn selected, because the pick belonged to the east area.
		open(2, R.id.listView).performItemClick(null, 2, 2);
		layOut(panel);
		assertEquals(Arrays.asList("不限", "湖畔"), rows(subs));
		assertEquals(Arrays.asList(), picked(subs));

		// Selecting area 1 and sub-row 1 directly marks both "东区" and "河滨", and refills the sub
		// list with the east area's rows.
		bar.setSelectedItem(2, 1, 1);
		layOut(panel);
		assertEquals(Arrays.asList("东区"), picked(regions));
		assertEquals(Arrays.asList("不限", "河滨"), rows(subs));
		assertEquals(Arrays.asList("河滨"), picked(subs));

		// Replacing the menu's data returns the selection to "不限", and a newly chosen area again
		// starts with no sub-row picked.
		bar.updateMenuItem(2, "片区", regions("北区", "山前", "南区", "江边"), true);
		layOut(panel);
		assertEquals(Arrays.asList("不限"), picked(regions));
		regions.performItemClick(null, 1, 1);
		layOut(panel);
		assertEquals(Arrays.asList("不限", "山前"), rows(subs));
		assertEquals(Arrays.asList(), picked(subs));
	}

	@Test
	public void resetWhileOpenClosesThePopup() {
		open(0, R.id.listView);
		// Resetting closes the open popup, and then pressing back has nothing to close, so it
		// returns false.
		bar.reset();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertFalse(bar.onPressBack());
	}
}
