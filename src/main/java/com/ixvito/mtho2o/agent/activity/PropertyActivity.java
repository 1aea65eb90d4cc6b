/*
 * Loads a new-home project's detail and the agent's standby status as two tasks of one manager and
 * redraws when the manager finishes. A separate visit count runs alongside, and its result is
 * ignored. The favourite mark comes from the local FavoriteDbHelper table. The standby and
 * favourite toggles call the server first and only on success flip the flag, update local records
 * and redraw. detail and isStandby are kept in instance state, while isFavorite is read from the
 * database again in initActivityViews.
 */
package com.ixvito.mtho2o.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvania.mobi.common.activity.ActivityManager;
import com.syvania.mobi.common.image.ImageLoader;
import com.syvania.mobi.common.service.IServiceCallback;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.syvania.mobi.common.service.progress.DefaultProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.favorite.FavoriteDbHelper;
import com.ixvito.mtho2o.favorite.PropertyRec;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.linkage.LinkageDetail;
import com.ixvito.mtho2o.model.linkage.UserInHouse;

import java.util.Map;

/**
 * New-home project detail: the project, the agent's standby in it, the favourite mark, and a visit
 * counted on each opening. Extras: "id" (linkage id), "title", optional "cityId".
 */
public class PropertyActivity extends SecondActionBarActivity {
	/** Favourite type of a new-home project. */
	private static final String FAVORITE_TYPE = "3";

	/**
	 * Linkage id from the "id" extra; every service call and every favourite record uses it.
	 */
	private String id;
	/**
	 * Null until getLinkageDetail succeeds or state is restored, yet updateActivityViews reads it
	 * directly.
	 */
	private LinkageDetail detail;
	private boolean isStandby;
	private boolean isFavorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property);
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState, "detail", detail);
		saveState(outState, "isStandby", isStandby);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		detail = (LinkageDetail) restoreState(savedInstanceState, "detail");
		isStandby = (Boolean) restoreState(savedInstanceState, "isStandby");
	}

	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		updateTitle(getIntent().getStringExtra("title"));
		FavoriteDbHelper dbHelper = new FavoriteDbHelper(this);
		// The lookup uses only user and id, so any stored record for this id marks the project as
		// a favourite, whatever its type.
		isFavorite = dbHelper.findBy(AgentLocal.getInstance().getCurrentUserId(), id) != null;
		dbHelper.close();
	}

	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		// Redrawing is tied to the manager's onFinished rather than to either task. A task that
		// fails reports through StandardErrorHandler and leaves its field unchanged.
		new XServiceTaskManager(new DefaultPageLoadingProgressIndicator(this)) {
			@Override
			public void onFinished(Map<String, Object> context) {
				super.onFinished(context);
				updateActivityViews();
			}
		}.addTask(new XServiceTask("getLinkageDetail") {
			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.getLinkageDetail("getLinkageDetail", this, id, cityId);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(PropertyActivity.this, result);
				} else {
					detail = (LinkageDetail) result.getData();
				}
			}
		}).addTask(new XServiceTask("checkStandby") {
			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.checkStandby("checkStandby", this, id, cityId);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(PropertyActivity.this, result);
				} else {
					// 0 not in the project, 1 in it, 2 not yet verified
					Integer isInHouse = ((UserInHouse) result.getData()).getIsInHouse();
					// A null value counts as not in the project, and only 1 sets standby, so both
					// 0 and 2 show the standby button.
					isStandby = isInHouse != null && isInHouse == 1;
				}
			}
		}).start();

		// Runs on every prepareActivityData. The empty callback drops the result, so a failed
		// count is never shown.
		ServiceUsages.updatePropertyVisit("updatePropertyVisit", new IServiceCallback() {
			@Override
			public void process(String tag, ServiceResult result) {
			}
		}, id, cityId);
	}

	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		// Only the first picture is shown; a null or empty list leaves the image view as the
		// layout set it.
		if (detail.getLinkagePic() != null && detail.getLinkagePic().size() > 0) {
			ImageLoader.load(this, detail.getLinkagePic().get(0).getPictureURL(), (ImageView) findViewById(R.id.iv_pic), R.drawable.placeholder);
		}
		((TextView) findViewById(R.id.tv_name)).setText(detail.getLinkageName());
		((TextView) findViewById(R.id.tv_title)).setText(detail.getLinkageTitle());
		((TextView) findViewById(R.id.tv_price)).setText("0".equals(detail.getLinkagePrice())
				? getString(R.string.property_new_zero_price)
				: getString(R.string.property_list_title_price_ave) + detail.getLinkagePrice() + getString(R.string.property_list_price_unit));
		((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.property_new_info, detail.getLinkageAddress(),
				detail.getLinkageDeveloper(), detail.getLinkagePhone(), detail.getMemberNum(), detail.getVisitTime(), detail.getEndDate()));
		((TextView) findViewById(R.id.tv_detail)).setText(detail.getLinkageDetail());
		((Button) findViewById(R.id.btn_favorite)).setText(isFavorite ? R.string.property_unfavorite : R.string.property_favorite);
		((Button) findViewById(R.id.btn_standby)).setText(isStandby ? R.string.property_cancel_standby : R.string.property_standby);
	}

	public void toggleStandby(View v) {
		new XServiceTaskManager(new DefaultProgressIndicator(this, getString(R.string.loading_title)))
				.addTask(new XServiceTask("standby") {
			@Override
			protected RequestHandle doInBackground() {
				// The request is chosen from isStandby at the time it is sent. The flag flips only
				// on success, so a failed call leaves the button as it was.
				return isStandby ? ServiceUsages.cancelStandby("standby", this, id, cityId)
						: ServiceUsages.standby("standby", this, id, cityId);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(PropertyActivity.this, result);
				} else {
					isStandby = !isStandby;
					ActivityManager.getInstance().notifyDataChange("PROPERTY_DETAIL_CHANGE", id);
					updateActivityViews();
				}
			}
		}).start();
	}

	public void toggleFavorite(View v) {
		new XServiceTaskManager(new DefaultProgressIndicator(this, getString(R.string.loading_title)))
				.addTask(new XServiceTask("favorite") {
			@Override
			protected RequestHandle doInBackground() {
				// Both calls send favourite type "3"; only the favourite call adds
				// PropertyRec.TYPE_NEW.
				return isFavorite ? ServiceUsages.unfavorite("favorite", this, id, FAVORITE_TYPE, cityId)
						: ServiceUsages.favorite("favorite", this, id, FAVORITE_TYPE, PropertyRec.TYPE_NEW, cityId);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(PropertyActivity.this, result);
				} else {
					String userId = AgentLocal.getInstance().getCurrentUserId();
					FavoriteDbHelper dbHelper = new FavoriteDbHelper(PropertyActivity.this);
					// isFavorite still holds the old state here, so true means the server just
					// removed the favourite. The local row is removed by user, id and TYPE_NEW
					// before the flag flips.
					if (isFavorite) {
						dbHelper.remove(userId, id, PropertyRec.TYPE_NEW);
					} else {
						// The record is built from detail, so the project detail must have loaded
						// before the favourite button succeeds.
						dbHelper.insertIfNotPresent(PropertyRec.fromLinkageDetail(userId, detail, cityId));
					}
					dbHelper.close();
					isFavorite = !isFavorite;
					updateActivityViews();
				}
			}
		}).start();
	}
}
