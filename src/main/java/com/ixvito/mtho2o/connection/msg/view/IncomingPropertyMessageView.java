/*
 * Chat bubble for a received property card. setData keeps the PropertyMessage in pm, loads its
 * picture, then builds the title, the district line and the price fields. Two layouts are chosen
 * by whether propertyType is empty: empty uses the plain title and an average-price style,
 * non-empty builds text through CityLocal. Tapping the card reports "property.in" with pm to the
 * onPropertyChangeListener held by MessageView, and the avatar follows the same reused rule as the
 * other incoming bubbles.
 */
package com.ixvito.mtho2o.connection.msg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.connection.ConnectionManager;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.PropertyMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.local.CityLocal;

import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class IncomingPropertyMessageView extends MessageView<MessageRec<PropertyMessage>> {
	private View property;
	private TextView tvTitle;
	private ImageView ivPic;
	private TextView tvDistrict;
	private TextView tvDict;
	private TextView tvPrice;
	private TextView tvUnit;
	private TextView tvPricePrefix;
	private ImageView ivImage;
	private PropertyMessage pm;

	@SuppressLint("NewApi")
	public IncomingPropertyMessageView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initViews(context);
	}

	public IncomingPropertyMessageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	public IncomingPropertyMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context);
	}

	public IncomingPropertyMessageView(Context context) {
		super(context);

		initViews(context);
	}

	protected void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.property_message_incoming, this, true);
		
		property = findViewById(R.id.property);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivPic = (ImageView) findViewById(R.id.iv_pic);
		tvDistrict = (TextView) findViewById(R.id.tv_district);
		tvDict = (TextView) findViewById(R.id.tv_dict);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvPricePrefix = (TextView) findViewById(R.id.tv_price_prefix);
		tvUnit = (TextView) findViewById(R.id.tv_unit);
		ivImage = (ImageView) findViewById(R.id.iv_image);
		ivImage.setVisibility(GONE);
		
		property.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(onPropertyChangeListener != null){
					// pm is null until setData has run, so an early tap reports null.
					onPropertyChangeListener.onChange("property.in", IncomingPropertyMessageView.this, pm);
				}
			}
			
		});
	}
	
    protected void updateAddress(PropertyMessage item) {
    	// Records with no property type show no district or zone.
    	if(StringUtils.isEmpty(item.getPropertyType())){
    		tvDistrict.setVisibility(View.GONE);
    		tvDict.setVisibility(View.GONE);
    	}else{
	        String districtName = item.getDistrictName();
	
	        // The district name is inserted into a formatted string resource.
	        String districtStr = getContext().getString(R.string.search_house_view_item_district, districtName);
	        tvDistrict.setText(districtStr);
	        tvDict.setText(item.getZoneName());
	        tvDistrict.setVisibility(View.VISIBLE);
	        tvDict.setVisibility(View.VISIBLE);
    	}
    }

	private void updateTitle(PropertyMessage pm){
		StringBuffer sb = new StringBuffer();
		// With no type the title is used as is; otherwise it is the dic name, two spaces, for type
		// "ProType001" the room layout and two spaces, then the built-area text.
		if(StringUtils.isEmpty(pm.getPropertyType())){
			sb.append(pm.getTitle());
		}else{
			sb.append(pm.getDicName()).append("  ");
			if("ProType001".equals(pm.getPropertyType())){
				sb.append(CityLocal.getInstance().getHouseLayout(String.valueOf(pm.getRoomCount()))).append("  ");
			}
			sb.append(CityLocal.getInstance().getBuiltArea(pm.getBuiltArea()));
		}
		tvTitle.setText(sb.toString());
	}
	
	@Override
	public void setData(MessageRec<PropertyMessage> data) {
		pm = data.getRaw();
		ImageLoader.load(getContext(), pm.getPicPath(), ivPic, R.drawable.placeholder);

		updateTitle(pm);
		updateAddress(pm);
		
		//new
		if(StringUtils.isEmpty(pm.getPropertyType())){
			// Only the exact string "0" counts as no price; price and unit are cleared and the
			// zero-price text is shown instead.
			if("0".equals(pm.getPrice())){
				tvPrice.setText(null);
				tvUnit.setText(null);
				tvPricePrefix.setVisibility(View.VISIBLE);
				tvPricePrefix.setText(R.string.property_new_zero_price);
			}else{
				// The "#,###" pattern groups thousands and drops decimals, e.g. "1234567.8" shows
				// as 1,234,568. An unparsable or null price falls back to the raw string.
				DecimalFormat df = new DecimalFormat("#,###");
				try{
					Double price = Double.parseDouble(pm.getPrice());
					tvPrice.setText(df.format(price));
				}catch(Exception ex){
					tvPrice.setText(pm.getPrice());
				}
				tvUnit.setText(R.string.property_title_price_unit);
				tvPricePrefix.setVisibility(View.VISIBLE);
				tvPricePrefix.setText(R.string.property_title_price_ave);
			}
		}
		//old
		else{
			// INVISIBLE keeps the prefix's space in the layout, unlike GONE.
			tvPricePrefix.setVisibility(View.INVISIBLE);
			tvPricePrefix.setText("");
			// Price and unit text both come from CityLocal using type and sale type.
			String price = CityLocal.getInstance().getPrice(pm.getPropertyType(), pm.getSaleType(), pm.getPrice(), pm.getBuiltArea());
			tvPrice.setText(price);
			tvUnit.setText(CityLocal.getInstance().getPropertyUnit(pm.getPropertyType(), pm.getSaleType()));
		}
	}

	@Override
	public void setConnectionPair(MessagePeer userInfo, Connection conn) {
		// Reused views skip showing and loading the avatar.
		if(!reused){
			ivImage.setVisibility(VISIBLE);
			
			ConnectionManager.getInstance().placeImage(conn, ivImage);
		}
	}

	@Override
	public void setOnHeaderClickListener(OnClickListener onHeaderClickListener) {
		this.onHeaderClickListener = onHeaderClickListener;
		if(onHeaderClickListener != null){
			ivImage.setClickable(true);
			ivImage.setOnClickListener(onHeaderClickListener);
		}
	}

}
