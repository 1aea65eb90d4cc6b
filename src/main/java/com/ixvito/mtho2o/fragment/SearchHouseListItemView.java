/*
 * Fills one row of a house search list from a CrmPropItem. The constructor inflates the row layout
 * and caches its child views, and updateView then loads the picture and hands off to four
 * protected helpers for the title, address, tags and price. The title, tag and price helpers take
 * the property type from searchType when it is non-empty and otherwise fall back to the item's own
 * property type, and pass it with saleType to CityLocal to choose the formatting. updateView can
 * rebind the same instance to another item, because every view it touches is set again or hidden
 * on each call.
 */
package com.ixvito.mtho2o.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.crmprop.CrmPropItem;

import org.apache.commons.lang3.StringUtils;

public class SearchHouseListItemView extends RelativeLayout {

	private TextView tvTitle;
	private TextView district_title;
	private TextTagView tagLayout;
	private TextView zone_title;
	private TextView amountTitle;
	private TextView amountLabel;

	private TextView tvModifyDate;
	/**
	 * Kept for the image loader and for the string resource lookup in updateAddress.
	 */
	private Context mContext;
	private ImageView ivPic;

	public SearchHouseListItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// getDimension returns pixels as a float, and the cast truncates it.
		int miniHeight = (int) context.getResources().getDimension(
				R.dimen.search_house_view_item_height);
		setMinimumHeight(miniHeight);

		mContext = context;
		// attachToRoot is true, so the inflated children belong to this RelativeLayout, and the
		// findViewById calls below search them directly.
		LayoutInflater.from(context).inflate(
				R.layout.item_search_house_content, this, true);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		district_title = (TextView) findViewById(R.id.district_title);
		tagLayout = (TextTagView) findViewById(R.id.tag_layout);
		zone_title = (TextView) findViewById(R.id.zone_title);
		amountTitle = (TextView) findViewById(R.id.amount_title);
		amountLabel = (TextView) findViewById(R.id.amount_label);
		tvModifyDate = (TextView) findViewById(R.id.tv_modify_date);
		ivPic = (ImageView) findViewById(R.id.iv_pic);
	}

	public void updateView(CrmPropItem item, String saleType,String searchType) {

		ImageLoader.load(mContext, item.getPicPath(), ivPic,
				R.drawable.placeholder);
		updateHouseName(item, saleType,searchType);
		updateAddress(item, saleType,searchType);
		updateTag(item, saleType,searchType);
		updateAmount(item, saleType,searchType);
		// isEmpty treats null and "" the same, so both hide the date. GONE frees its space in the
		// layout.
		if (StringUtils.isEmpty(item.getLastDate())) {
			tvModifyDate.setVisibility(View.GONE);
		} else {
			tvModifyDate.setVisibility(View.VISIBLE);
			tvModifyDate.setText("更新时间:" + item.getLastDate());
		}
	}

	/**
	 * Example: dicName "A" on a live property with 2 rooms gives "A  " + the layout text for "2" +
	 * "  " + the area text. A property that is not live skips the middle part.
	 */
	protected void updateHouseName(CrmPropItem item, String saleType,String searchType) {
		StringBuffer sb = new StringBuffer();
		sb.append(item.getDicName() + "  ");
		String propertyType = searchType;
		if(StringUtils.isEmpty(searchType)){
			propertyType = item.getPropertyType();
		}
		if (CityLocal.getInstance().isLiveProperty(
				propertyType)) {
			// Concatenating the room count with "" turns it into the string key that
			// getHouseLayout takes.
			String houseLayout = CityLocal.getInstance().getHouseLayout(
					item.getRoomCount() + "");
			sb.append(houseLayout + "  ");
		}
		sb.append(CityLocal.getInstance().getBuiltArea(item.getBuiltArea()));
		tvTitle.setText(sb.toString());
	}

	protected void updateAddress(CrmPropItem item, String saleType,String searchType) {
		String districtName = item.getDistrictName();
		// The district name is substituted into the formatted string resource.
		String districtStr = mContext.getResources().getString(
				R.string.search_house_view_item_district, districtName);
		district_title.setText(districtStr);

		String zoneName = item.getZoneName();
		zone_title.setText(zoneName);
	}

	protected void updateTag(CrmPropItem item, String saleType,String searchType) {
		String propertyType = searchType;
		if(StringUtils.isEmpty(propertyType)){
			propertyType = item.getPropertyType();
		}
		if (CityLocal.getInstance().isLiveProperty(
				propertyType)) {
			// Tags appear only for sale type "S" on a live property. In the other cases INVISIBLE
			// keeps the tag area's space, so the row keeps the same shape.
			if("S".equals(saleType)){
				tagLayout.setVisibility(View.VISIBLE);
				tagLayout.refreshModel(item.getOnlyHousing(), item.getIsFiveYear(),
						item.getDegreeHousing(), item.getUnsecured());
			}else {
				tagLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			tagLayout.setVisibility(View.INVISIBLE);
		}
	}

	protected void updateAmount(CrmPropItem item, String saleType,String searchType) {
		String propertyType;
		if(StringUtils.isEmpty(searchType)){
			propertyType = item.getPropertyType();
		}else{
			propertyType = searchType;
		}
		// The price and the unit come from the same property type and saleType, so the amount and
		// its label always match.
		String price = CityLocal.getInstance().getPrice(
				propertyType, saleType, item.getPrice(), item.getBuiltArea());
		String unit = CityLocal.getInstance().getPropertyUnit(
				propertyType, saleType);
		amountLabel.setText(unit);
		amountTitle.setText(price);
	}

}
