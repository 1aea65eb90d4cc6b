/*
 * Loads a second-hand or rental property's CRM detail and price history as two tasks and redraws
 * when the manager finishes. A successful detail load also enters the property in the local
 * browsing history, and an ignored visit count runs alongside. The sale type from
 * "PROPERTY_SALE_TYPE" travels with the id into most calls and into every PropertyRec; it also
 * selects the price and unit text and the local favourite type. getOwnerInfo chains a permission
 * check, the owner fetch and a record of the lookup, and patches detail in place so the next
 * redraw shows the contact.
 */
package com.ixvito.mtho2o.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvania.mobi.common.image.ImageLoader;
import com.syvania.mobi.common.service.IServiceCallback;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.syvania.mobi.common.service.progress.DefaultProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.activity.house.ClientSelectionActivity;
import com.ixvito.mtho2o.agent.activity.house.PropertyPropViewActivity;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.favorite.FavoriteDbHelper;
import com.ixvito.mtho2o.favorite.HistoryDbHelper;
import com.ixvito.mtho2o.favorite.PropertyRec;
import com.ixvito.mtho2o.fragment.TagView;
import com.ixvito.mtho2o.fragment.crm.PropPriceView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.crmprop.In4SaveUserMessage;
import com.ixvito.mtho2o.model.crmprop.Input4GetOwnerInfo;
import com.ixvito.mtho2o.model.crmprop.Input4IsCanGetOwnerInfo;
import com.ixvito.mtho2o.model.crmprop.M4GetCrmPropDetail;
import com.ixvito.mtho2o.model.crmprop.M4GetOwnerInfo;
import com.ixvito.mtho2o.model.crmprop.PropPrice;

import java.util.ArrayList;
import java.util.Map;

/**
 * Second-hand or rented property detail: the CRM record with its price history, the owner's contact
 * once the agent may see it, the favourite mark, the viewing records and a recommendation to a
 * client. Each opening counts a visit and enters the property in the browsing history. Extras:
 * "id", "PROPERTY_SALE_TYPE", "title", optional "cityId".
 */
public class SecondPropertyActivity extends SecondActionBarActivity {
	/** Favourite type of a second-hand property. */
	private static final String FAVORITE_TYPE = "1";

	private String id;
	/**
	 * Passed unchanged to the detail, price history and favourite calls, and used as the type of
	 * the local favourite row.
	 */
	private String saleType;
	/**
	 * Null until getCrmPropDetail succeeds or state is restored; every redraw and button handler
	 * reads it.
	 */
	private M4GetCrmPropDetail detail;
	/**
	 * Iterated by updateActivityViews, so it must be loaded or restored before a redraw.
	 */
	private ArrayList<PropPrice> prices;
	private boolean isFavorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_property);
		id = getIntent().getStringExtra("id");
		saleType = getIntent().getStringExtra("PROPERTY_SALE_TYPE");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState, "detail", detail);
		// Saved as the list getPriceHistory returned; onRestoreInstanceState casts it back to
		// ArrayList without a check.
		saveState(outState, "prices", prices);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		detail = (M4GetCrmPropDetail) restoreState(savedInstanceState, "detail");
		prices = (ArrayList<PropPrice>) restoreState(savedInstanceState, "prices");
	}

	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		updateTitle(getIntent().getStringExtra("title"));
		FavoriteDbHelper dbHelper = new FavoriteDbHelper(this);
		// The lookup ignores the sale type: any favourite for this user and id marks the button.
		isFavorite = dbHelper.findBy(AgentLocal.getInstance().getCurrentUserId(), id) != null;
		dbHelper.close();
	}

	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		new XServiceTaskManager(new DefaultPageLoadingProgressIndicator(this)) {
			@Override
			public void onFinished(Map<String, Object> context) {
				super.onFinished(context);
				updateActivityViews();
			}
		}.addTask(new XServiceTask("getCrmPropDetail") {
			@Override
			protected RequestHandle doInBackground() {
				// The agent code is read when the request starts, so AgentLocal must hold a
				// logged-in agent at that point.
				return ServiceUsages.getCrmPropDetail("getCrmPropDetail", this, id, saleType,
						AgentLocal.getInstance().getCurrent().getAgentCode(), cityId);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(SecondPropertyActivity.this, result);
				} else {
					detail = (M4GetCrmPropDetail) result.getData();
					// The property selection's history tab lists what is entered here.
					HistoryDbHelper dbHelper = new HistoryDbHelper(SecondPropertyActivity.this);
					// Entered only after a successful load, built from the fresh detail with the
					// current user, sale type and city.
					dbHelper.insertIfNotPresent(PropertyRec.fromCrmPropDetail(
							AgentLocal.getInstance().getCurrentUserId(), detail, saleType, cityId));
					dbHelper.close();
				}
			}
		}).addTask(new XServiceTask("getPriceHistory") {
			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.getPriceHistory("getPriceHistory", this, cityId, saleType, id);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(SecondPropertyActivity.this, result);
				} else {
					prices = (ArrayList<PropPrice>) result.getData();
				}
			}
		}).start();

		// Runs on every prepareActivityData, and its result is dropped by the empty callback.
		ServiceUsages.updateSecondVisit("updateSecondVisit", new IServiceCallback() {
			@Override
			public void process(String tag, ServiceResult result) {
			}
		}, id, cityId);
	}

	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		// The price text and its unit are both derived from the property type and the sale type by
		// CityLocal.
		CityLocal city = CityLocal.getInstance();
		// Only the first picture is used; with none, the image view keeps what the layout set.
		if (detail.getPropPicList() != null && detail.getPropPicList().size() > 0) {
			ImageLoader.load(this, detail.getPropPicList().get(0).getPicPath(), (ImageView) findViewById(R.id.iv_pic), R.drawable.placeholder);
		}
		((TextView) findViewById(R.id.tv_price)).setText(city.getPrice(detail.getPropertyType(), saleType, detail.getPrice(),
				detail.getBuiltArea()) + city.getPropertyUnit(detail.getPropertyType(), saleType));
		TextView tvState = (TextView) findViewById(R.id.tv_state);
		// Only the expired and sold-out statuses set a label. For any other status tvState keeps
		// the text it already had, including text from an earlier redraw.
		if (M4GetCrmPropDetail.EXPIRED.equals(detail.getPropStatus())) {
			tvState.setText(R.string.property_second_expried_state);
		} else if (M4GetCrmPropDetail.SALE_OUT.equals(detail.getPropStatus())) {
			tvState.setText(R.string.property_second_sale_out_state);
		}
		((TagView) findViewById(R.id.tag_view)).refreshModel(detail.getOnlyHousing(), detail.getIsFiveYear(),
				detail.getDegreeHousing(), detail.getUnsecured());
		((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.property_second_info, detail.getDicName(),
				city.getHouseLayout("" + detail.getRoomCount()), city.getBuiltArea(detail.getBuiltArea()), detail.getAddress(),
				detail.getFloorNO(), detail.getTotalFloors(), detail.getOrientation(), detail.getVisitTimesNum(), detail.getLastDate()));
		((TextView) findViewById(R.id.tv_desc)).setText(detail.getOwnerDesc());

		LinearLayout llPrices = (LinearLayout) findViewById(R.id.ll_prices);
		// Cleared first because the page redraws after every load and every owner lookup, and
		// otherwise rows would repeat. An empty list leaves the section blank.
		llPrices.removeAllViews();
		for (PropPrice price : prices) {
			PropPriceView priceView = new PropPriceView(this);
			priceView.refreshView(price);
			llPrices.addView(priceView);
		}

		((TextView) findViewById(R.id.tv_owner)).setText(detail.isLookUserMsg()
				? getString(R.string.property_owner_info, detail.getCustName(), detail.getCustPhone())
				: getString(R.string.property_owner_hidden));
		// Once the contact is visible, the button that fetches it is hidden.
		findViewById(R.id.btn_owner).setVisibility(detail.isLookUserMsg() ? View.GONE : View.VISIBLE);
		((Button) findViewById(R.id.btn_prop_view)).setText(getString(R.string.property_prop_view_count, detail.getViewPropNum()));
		((Button) findViewById(R.id.btn_favorite)).setText(isFavorite ? R.string.property_unfavorite : R.string.property_favorite);
	}

	/**
	 * Asks whether the agent may see the owner, fetches the owner's contact, then records that the
	 * agent has seen it.
	 */
	public void getOwnerInfo(View v) {
		// The manager's onFinished redraws after the chain. isLookUserMsg becomes true only in the
		// getOwnerInfo task, so a failed fetch leaves the owner hidden.
		new XServiceTaskManager(new DefaultProgressIndicator(this, getString(R.string.loading_title))) {
			@Override
			public void onFinished(Map<String, Object> context) {
				super.onFinished(context);
				updateActivityViews();
			}
		}.addTask(new XServiceTask("isCanGetOwnerInfo") {
			@Override
			protected RequestHandle doInBackground() {
				Input4IsCanGetOwnerInfo input = new Input4IsCanGetOwnerInfo();
				// The permission check and the fetch both send the current agent's code and the
				// property id.
				input.setAgentCode(AgentLocal.getInstance().getCurrent().getAgentCode());
				input.setPropertyId(id);
				return ServiceUsages.isCanGetOwnerInfo("isCanGetOwnerInfo", this, input, cityId);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(SecondPropertyActivity.this, result);
				}
			}
		}).addTask(new XServiceTask("getOwnerInfo") {
			@Override
			protected RequestHandle doInBackground() {
				Input4GetOwnerInfo input = new Input4GetOwnerInfo();
				input.setAgentCode(AgentLocal.getInstance().getCurrent().getAgentCode());
				input.setPropertyId(id);
				return ServiceUsages.getOwnerInfo("getOwnerInfo", this, input, cityId);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(SecondPropertyActivity.this, result);
				} else {
					M4GetOwnerInfo owner = (M4GetOwnerInfo) result.getData();
					// Patches the loaded detail instead of reloading it. The redraw then shows
					// name and phone, and they are saved with detail in instance state.
					detail.setCustName(owner.getCustName());
					detail.setCustPhone(owner.getCustPhone());
					detail.setLookUserMsg(true);
				}
			}
		}).addTask(new XServiceTask("saveUserMessage") {
			@Override
			protected RequestHandle doInBackground() {
				// The record of the lookup carries only the property id.
				In4SaveUserMessage input = new In4SaveUserMessage();
				input.setPropertyId(id);
				return ServiceUsages.saveUserMessage("saveUserMessage", this, input, cityId);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(SecondPropertyActivity.this, result);
				}
			}
		}).start();
	}

	public void showPropViews(View v) {
		Intent intent = new Intent(this, PropertyPropViewActivity.class);
		// PropertyPropViewActivity receives the whole detail object as "data", not just the id.
		intent.putExtra("data", detail);
		startActivity(intent);
	}

	public void recommend(View v) {
		Intent intent = new Intent(this, ClientSelectionActivity.class);
		// The recommendation carries the same kind of PropertyRec that goes into history and
		// favourites, built with the current user, sale type and city.
		intent.putExtra("property", PropertyRec.fromCrmPropDetail(AgentLocal.getInstance().getCurrentUserId(), detail, saleType, cityId));
		startActivity(intent);
	}

	public void toggleFavorite(View v) {
		new XServiceTaskManager(new DefaultProgressIndicator(this, getString(R.string.loading_title)))
				.addTask(new XServiceTask("favorite") {
			@Override
			protected RequestHandle doInBackground() {
				// The favourite type sent is "1", and the favourite call passes the sale type
				// where the new-home page passes TYPE_NEW.
				return isFavorite ? ServiceUsages.unfavorite("favorite", this, id, FAVORITE_TYPE, cityId)
						: ServiceUsages.favorite("favorite", this, id, FAVORITE_TYPE, saleType, cityId);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(SecondPropertyActivity.this, result);
				} else {
					String userId = AgentLocal.getInstance().getCurrentUserId();
					FavoriteDbHelper dbHelper = new FavoriteDbHelper(SecondPropertyActivity.this);
					// isFavorite still holds the old state, so true means the server just removed
					// the favourite. The local row is removed by user, id and sale type, and the
					// flag flips only afterwards.
					if (isFavorite) {
						dbHelper.remove(userId, id, saleType);
					} else {
						dbHelper.insertIfNotPresent(PropertyRec.fromCrmPropDetail(userId, detail, saleType, cityId));
					}
					dbHelper.close();
					isFavorite = !isFavorite;
					updateActivityViews();
				}
			}
		}).start();
	}
}
