/*
 * Tests TimeWheelView's day, hour and minute wheels. Choosing a later day reports a time in the
 * form yyyy-MM-dd HH:mm, where the minutes end in 0. Choosing a time on today's date that has
 * already passed reports nothing and shows a toast starting with "请选择". The test first waits until
 * the clock is past 00:00, so that 00:00 today is in the past.
 */
package com.ixvito.mtho2o.fragment.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimeWheelViewTest {

	@Test
	public void reportsFutureTimesAndRejectsPastOnes() throws Exception {
		// During the first minute of a day no earlier slot of today exists.
		while ("00:00".equals(new SimpleDateFormat("HH:mm").format(new Date()))) {
			// Waits one second at a time until the minute changes.
			Thread.sleep(1000);
		}
		TimeWheelView view = new TimeWheelView(Robolectric.setupActivity(Activity.class));
		final List<String> reported = new ArrayList<String>();
		view.setOnTimeWheelChangeListener(new TimeWheelView.OnTimeWheelChangeListener() {
			@Override
			public void onTimeWheelChange(String time) {
				reported.add(time);
			}
		});

		// Day index 1 is a later day, so any slot on it is in the future and exactly one time is
		// reported; the pattern allows only minutes that end in 0.
		view.dayWheel.setCurrentItem(1);
		assertEquals(1, reported.size());
		assertTrue(reported.get(0).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d0"));

		view.dayWheel.setCurrentItem(0);
		view.hourWheel.setCurrentItem(0);
		// The minute is moved to index 1 first, so the move back to index 0 below is a real change
		// that fires the listener.
		view.minuteWheel.setCurrentItem(1);
		reported.clear();
		ShadowToast.reset();
		// Choosing index 0 for today, hour 0 and minute 0, gives 00:00 today, which is already
		// past, so nothing is reported and only the toast appears.
		view.minuteWheel.setCurrentItem(0);
		assertTrue(reported.isEmpty());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请选择"));
	}
}
