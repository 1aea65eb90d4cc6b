/*
 * Renders one property record as a selectable list row: picture, title, district and zone, tags,
 * and either a price or a status text, with a tick image that tracks selection. updateView loads
 * the picture and then runs the four update methods; each branches on whether the record's
 * property type is empty, which gets a plain title and price, while a typed record goes through
 * CityLocal for layout, area, price and unit text.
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
import com.ixvito.mtho2o.favorite.PropertyRec;
import com.ixvito.mtho2o.local.CityLocal;

import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class PropertySelectionListItemView extends RelativeLayout{
	private TextView tvTitle;
	private TextView zone_title;
	private TextView district_title;

	private TextView amountTitle;
	private TextView amountLabel;
	private ImageView ivPic;
	private ImageView ivTick;
	private TextTagView tagLayout;
	private TextView tvState;

	private Context mContext;
	
	private boolean selectable = true;

	public PropertySelectionListItemView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		int miniHeight = (int) context.getResources().getDimension(R.dimen.search_house_view_item_height);
		this.setMinimumHeight(miniHeight);
		this.mContext  = context;
		LayoutInflater.from(context).inflate(R.layout.item_search_house_content, this, true);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		district_title = (TextView) findViewById(R.id.district_title);
		tagLayout = (TextTagView) findViewById(R.id.tag_layout);
		zone_title = (TextView) findViewById(R.id.zone_title);
		amountTitle = (TextView) findViewById(R.id.amount_title);
		amountLabel = (TextView) findViewById(R.id.amount_label);
		ivPic = (ImageView)findViewById(R.id.iv_pic);
		ivTick = (ImageView) findViewById(R.id.iv_tick);
		// Visible from the start to match the initial true value of selectable.
		ivTick.setVisibility(View.VISIBLE);
		tvState = (TextView) findViewById(R.id.tv_state);
		
	}
	
	public void setSelectable(boolean selectable){
		this.selectable = selectable;
		if(selectable){
			ivTick.setVisibility(View.VISIBLE);
		}else {
			ivTick.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Mirrors the row's selected state onto the tick so its drawing can follow selection.
	 */
	public void setSelected(boolean selected) {
		super.setSelected(selected);
			ivTick.setSelected(selected);
	}
    
	public void updateView(PropertyRec item){
		ImageLoader.load(mContext, item.getPicPath(), ivPic, R.drawable.placeholder);
		updateHouseName(item);
		updateAddress(item);
		updateTag(item);
		updateAmount(item);
		this.isSelected();
	}
	
	/**
	 * A typed record gets a title joined by two spaces: dic name, then house layout only for a
	 * live property, then built area; so a live property shows name, layout and area, other types
	 * name and area.
	 */
	protected void updateHouseName(PropertyRec item){
		StringBuffer sb = new StringBuffer();
		if(StringUtils.isEmpty(item.getPropertyType())){
			sb.append(item.getTitle());
		}else{
			sb.append(item.getDicName()+"  ");
			if(CityLocal.getInstance().isLiveProperty(item.getPropertyType())){
				// String concatenation converts the room count to text for the lookup.
				sb.append(CityLocal.getInstance().getHouseLayout(item.getRoomCount()+"")+"  ");
			}
			sb.append(CityLocal.getInstance().getBuiltArea(item.getBuiltArea()));
		}

		tvTitle.setText(sb.toString());
	}
	
	protected void updateAddress(PropertyRec item){
		if(StringUtils.isEmpty(item.getPropertyType())){
			// GONE collapses both address lines, so an untyped record takes no space for them.
			district_title.setVisibility(View.GONE);
			zone_title.setVisibility(View.GONE);
		}else{
			String districtName = item.getDistrictName();
			// The district name is passed as the format argument of the district string resource.
			String districtStr = mContext.getResources().getString(R.string.search_house_view_item_district,districtName);
			district_title.setText(districtStr);
			String zoneName = item.getZoneName();
			zone_title.setText(zoneName);
			district_title.setVisibility(View.VISIBLE);
			zone_title.setVisibility(View.VISIBLE);
		}
	}
	
	protected void updateTag(PropertyRec item){
		// Tags appear only for a live property with sale type S; otherwise the tag view is
		// INVISIBLE and keeps its space.
		if(CityLocal.getInstance().isLiveProperty(item.getPropertyType())
				&& "S".equals(item.getSaleType())){
			tagLayout.setVisibility(View.VISIBLE);
			tagLayout.refreshModel(item.getOnlyHousing(), item.getIsFiveYear(),item.getDegreeHousing(),item.getUnsecured());
		}else{
			tagLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void updateAmount(PropertyRec item){
		if(StringUtils.isEmpty(item.getPropertyType())){
			tvState.setVisibility(View.GONE);
			amountLabel.setVisibility(View.VISIBLE);
			amountTitle.setVisibility(View.VISIBLE);
			// A price of exactly "0" shows the zero-price text and clears the unit.
			if("0".equals(item.getPrice())){
				amountLabel.setText(null);
				amountTitle.setText(R.string.property_new_zero_price);
			}else{
				// Groups thousands and keeps up to two decimals, e.g. 1234567.5 becomes
				// 1,234,567.5 and 1234.567 becomes 1,234.57 with the default locale's symbols; a
				// non-numeric price makes parseDouble throw NumberFormatException.
				DecimalFormat formatter = new DecimalFormat("#,###.##");
				String price = formatter.format(Double.parseDouble(item.getPrice()));
				amountLabel.setText(R.string.property_list_title_price_unit);
				amountTitle.setText(price);
			}
		}else if("0".equals(item.getPropStatus()) || "2".equals(item.getPropStatus())){
			tvState.setVisibility(View.VISIBLE);
			if("0".equals(item.getPropStatus())){
				tvState.setText(R.string.property_second_expried_state);
			}else {
				tvState.setText(R.string.property_second_sale_out_state);
			}
			
			amountLabel.setVisibility(View.GONE);
			amountTitle.setVisibility(View.GONE);
		}else{
			
			tvState.setVisibility(View.GONE);
			amountLabel.setVisibility(View.VISIBLE);
			amountTitle.setVisibility(View.VISIBLE);
			// Any other status on a typed record shows the price and unit that CityLocal derives
			// from type, sale type, price and area.
			String price = CityLocal.getInstance().getPrice(item.getPropertyType(), item.getSaleType(), 
					item.getPrice(), item.getBuiltArea());
			amountLabel.setText(CityLocal.getInstance().getPropertyUnit(item.getPropertyType(), item.getSaleType()));
			amountTitle.setText(price);
		}
	}

}
