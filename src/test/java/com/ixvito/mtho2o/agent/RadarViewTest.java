/*
 * Starts a radar view late in its run and checks that at least one child of its point container
 * becomes visible before Drive.until gives up.
 */
package com.ixvito.mtho2o.agent;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.fragment.MainRadarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The radar view: its bar sweeps and shows the points it passes. */
@RunWith(RobolectricTestRunner.class)
public class RadarViewTest {

	@Test
	public void aRadarResumedWithLessThanTwoSecondsLeftStillSweepsAndShowsPoints() {
		MainRadarView radar = new MainRadarView(RuntimeEnvironment.getApplication());
		radar.setDuration(4000);
		// 4000 minus 3000 leaves 1000 of the run, the case the test name calls less than two
		// seconds.
		radar.setAlreadyStartedTime(3000);
		radar.startRadar();
		// The cast throws if that id is not a container.
		ViewGroup points = (ViewGroup) radar.findViewById(R.id.v_radar_point);
		assertTrue(Drive.until(() -> {
			for (int i = 0; i < points.getChildCount(); i++) {
				// One visible child is enough to pass.
				if (points.getChildAt(i).getVisibility() == View.VISIBLE) {
					return true;
				}
			}
			return false;
		}, 3));
	}
}
