/*
 * Opens an external map app at a point given in the event extras, and does nothing when the extras
 * are missing. The stored Baidu latitude and longitude are converted by baiduToGoogle. The result
 * goes into a geo: URI, with the "Address" value added as a search query when present. Absent
 * coordinate keys read as 0.0 through getDouble.
 */
package com.ixvito.mtho2o.agent.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.event.IEventHandler;

import org.apache.commons.lang3.StringUtils;

public class GoThirdPartMapHandler implements IEventHandler {

	@Override
	public Bundle handle(Event evt) {
		Activity context = (Activity) evt.getSource();
		Bundle bundle = evt.getExtra();
		if (bundle != null) {
			double latitude = bundle.getDouble("latitude");
			double longitude = bundle.getDouble("longitude");
			// baiduToGoogle takes (longitude, latitude) and returns {longitude, latitude}.
			double[] rets = baiduToGoogle(longitude, latitude);
			longitude = rets[0];
			latitude = rets[1];

			String address = bundle.getString("Address");
			Uri mUri = null;
			// StringUtils.isEmpty treats both null and "" as empty, so a query is appended only
			// for a real address, for example "geo:31.2,121.4?q=" followed by the address.
			if (StringUtils.isEmpty(address)) {
				mUri = Uri.parse("geo:"+latitude+","+ longitude);
			} else {
				mUri = Uri.parse("geo:"+latitude+","+ longitude+"?q="+address);
			}
			Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
			context.startActivity(mIntent);
		}

		return null;
	}

	/**
	 * 百度经纬度坐标转谷歌地图经纬度
	 * 
	 * @param bd_lon
	 *            百度经度
	 * @param bd_lat
	 *            百度纬度
	 * @return 谷歌地图经纬度
	 */
	private double[] baiduToGoogle(double bd_lon, double bd_lat) {
		// π * 3000 / 180
		double x_pi = 52.35987755982988;
		// The point is first shifted by fixed offsets. It is then corrected in polar form, where
		// the radius z and angle theta each get a small periodic term, and it is turned back into
		// longitude and latitude.
		double x = bd_lon - 0.0065;
		double y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lng = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return new double[] { gg_lng, gg_lat };

	}
}
