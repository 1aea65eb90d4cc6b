/*
 * Tests the two wheel pickers through their listeners. For AreaWheelView, each wheel change
 * reports the current area and sub-area, a change of area refills the sub-area wheel from the
 * chosen area, and a tap on the title reports the current pick once more before calling the
 * confirm listener. For HouseLayoutWheelView, changes outside a drag are reported at once with the
 * room count shown from one, changes during a drag are held until it ends, and a tap on the title
 * works in the same way. Each test compares the full list of reports in order.
 */
package com.ixvito.mtho2o.fragment.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.model.Area;
import com.ixvito.mtho2o.model.City;
import com.ixvito.mtho2o.model.SubArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AreaAndLayoutWheelTest {
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final List<String> reported = new ArrayList<String>();

	private static Area area(String name, String... subs) {
		Area area = new Area();
		area.setAreaName(name);
		List<SubArea> list = new ArrayList<SubArea>();
		for (String s : subs) {
			SubArea sub = new SubArea();
			sub.setSubAreaName(s);
			list.add(sub);
		}
		area.setSubArea(list);
		return area;
	}

	@Test
	public void areaWheelRefillsTheSubAreasOfTheChosenAreaAndConfirms() {
		AreaWheelView view = new AreaWheelView(activity);
		City city = new City();
		city.setArea(Arrays.asList(area("西湖区", "文三路", "黄龙"), area("滨江区", "长河")));
		view.refreshView(city);
		view.setOnAreaSelectedListener(new AreaWheelView.OnAreaSelectedListener() {
			@Override
			public void onAreaSelected(Area area, SubArea subArea) {
				reported.add(area.getAreaName() + "/" + subArea.getSubAreaName());
			}
		});
		view.setOnConfirmListener(v -> reported.add("ok"));

		// Moving the sub-area wheel first reports "西湖区/黄龙"; moving the area wheel then refills the
		// sub-areas with the single "长河" and reports "滨江区/长河". The title tap then reports that
		// pick again, followed by "ok".
		view.subAreaView.setCurrentItem(1);
		view.areaView.setCurrentItem(1);
		view.tvTitle.performClick();
		assertEquals(Arrays.asList("西湖区/黄龙", "滨江区/长河", "滨江区/长河", "ok"), reported);
	}

	@Test
	public void layoutWheelCountsRoomsFromOneAndReportsADragOnceItEnds() {
		HouseLayoutWheelView view = new HouseLayoutWheelView(activity);
		// Room index 2 is reported as 3 rooms, while the sitting-room index is reported as it is,
		// so the first report is "3室0厅".
		view.setOnValueChangeListener((room, sittingRoom) -> reported.add(room + "室" + sittingRoom + "厅"));
		WheelView rooms = (WheelView) view.findViewById(R.id.wv_room);
		WheelView sittingRooms = (WheelView) view.findViewById(R.id.wv_sittingroom);

		rooms.setCurrentItem(2);
		sittingRooms.setCurrentItem(1);
		// Between onScrollingStarted and onScrollingFinished the changes to index 3 and index 4
		// are not reported; only the final value, "5室1厅", is reported once the drag ends.
		view.onScrollingStarted(rooms);
		rooms.setCurrentItem(3);
		rooms.setCurrentItem(4);
		view.onScrollingFinished(rooms);
		view.setOnConfirmListener(v -> reported.add("ok"));
		view.findViewById(R.id.tv_title).performClick();
		assertEquals(Arrays.asList("3室0厅", "3室1厅", "5室1厅", "5室1厅", "ok"), reported);
	}
}
