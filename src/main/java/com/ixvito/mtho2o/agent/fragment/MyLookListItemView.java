/*
 * A list row view that renders one viewing record. initViews inflates mylook_list_item into this
 * layout, caches its child views and preloads format strings and colours; renderModel then fills
 * the row for a record and a status string. Processing status draws names and times in black with
 * a red status and a blue phone number, and finished status greys all of them. Record type 2
 * builds its title, address and price from property fields through CityLocal, and type 1 uses the
 * linkage fields. A cancel marker, a missing booking date and an off-sale status then adjust the
 * time, the arrow icon and the status text.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.prework.ViewProp;

import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class MyLookListItemView extends RelativeLayout {

	Context mContext;
	TextView tvTitle, tvName, tvPrice, tvStand, tvTimeTitle, tvTime, tvState, tvNewHouse,
			tvPhone, tvMemberNumber;
	View vPricell, llTime;

	ImageView ivPic ,iconRight;
	
	int redCommonColor = 0;
	int grayColor = 0;


	String newHouseAreaFormat;
	String buildAreaFormat;
	String layoutFormat;

	/**
	 * Every constructor ends in initViews, so the row is ready however it is created or inflated.
	 */
	public MyLookListItemView(Context context) {
		super(context);
		initViews(context);
	}

	public MyLookListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public MyLookListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public MyLookListItemView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	private void initViews(Context context) {
		mContext = context;
		// With attachToRoot true, the inflated children become children of this RelativeLayout,
		// which is what lets the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.mylook_list_item, this, true);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivPic = (ImageView) findViewById(R.id.iv_image);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvNewHouse = (TextView)findViewById(R.id.tv_new_house);
		tvStand = (TextView) findViewById(R.id.tv_stand);
		tvState = (TextView) findViewById(R.id.tv_status);
		tvMemberNumber = (TextView)findViewById(R.id.tv_membernumber);
		tvTimeTitle = (TextView)findViewById(R.id.tv_time_title);
		tvTime = (TextView)findViewById(R.id.tv_time);
		vPricell = findViewById(R.id.pricell);
		llTime = findViewById(R.id.ll_time);
		tvPhone = (TextView)findViewById(R.id.tv_phone);
		iconRight = (ImageView)findViewById(R.id.icon_right);

		// The format strings and colours are read once per row instead of once per render.
		newHouseAreaFormat = getResources().getString(R.string.prework_new_house_area_title);
		buildAreaFormat = getResources().getString(R.string.prework_build_area_title);
		layoutFormat = getResources().getString(R.string.prework_second_hand_layout_title);
		

		redCommonColor = getResources().getColor(com.ixvito.mtho2o.R.color.red_common);
		grayColor = getResources().getColor(com.ixvito.mtho2o.R.color.gray_text);


	}

	/**
	 * Rows are recycled, so a call overwrites every field it renders. A status other than "1" or
	 * "2" leaves the text colours from the previous record, except that tvTime turns black when
	 * the status is empty and a booking date exists.
	 */
	public void renderModel(ViewProp data, String status) {
		if(MyLookFragment.PROCESSING_STATE.equals(status)){
			tvTimeTitle.setTextColor(mContext.getResources().getColor(com.ixvito.mtho2o.R.color.black));
			tvTime.setTextColor(mContext.getResources().getColor(com.ixvito.mtho2o.R.color.black));
			tvState.setTextColor(mContext.getResources().getColor(com.ixvito.mtho2o.R.color.red_common));
			tvName.setTextColor(mContext.getResources().getColor(com.ixvito.mtho2o.R.color.black));
			tvPhone.setTextColor(mContext.getResources().getColor(com.ixvito.mtho2o.R.color.blue_text));
		}else if(MyLookFragment.FINISHED_STATE.equals(status)){
			tvTimeTitle.setTextColor(mContext.getResources().getColor(com.ixvito.mtho2o.R.color.gray_text));
			tvTime.setTextColor(mContext.getResources().getColor(com.ixvito.mtho2o.R.color.gray_text));
			tvState.setTextColor(mContext.getResources().getColor(com.ixvito.mtho2o.R.color.gray_text));
			tvName.setTextColor(mContext.getResources().getColor(com.ixvito.mtho2o.R.color.gray_text));
			tvPhone.setTextColor(mContext.getResources().getColor(com.ixvito.mtho2o.R.color.gray_text));
		}
		if (data.getWitType() == 2) {
			StringBuffer sb = new StringBuffer();
			// Parts are separated by two spaces, and the room layout appears only for properties
			// that CityLocal treats as live ones; otherwise the title is just the name and the
			// built area.
			sb.append(data.getDicName() + "  ");
			
			if (CityLocal.getInstance().isLiveProperty(data.getPropertyType())){
				sb.append(CityLocal.getInstance().getHouseLayout(data.getRoomCount()) + "  ");
			}
			sb.append(CityLocal.getInstance().getBuiltArea(data.getBuiltArea()));
			tvTitle.setText(sb.toString());
			tvStand.setText(data.getBuildName() + " " + data.getHouseNo());
			
			String priceUnit = CityLocal.getInstance().getPropertyUnit(data.getPropertyType(), data.getSaleType());
			String price = CityLocal.getInstance().getPrice(data.getPropertyType(), data.getSaleType(), data.getPrice(), data.getBuiltArea());
			tvPrice.setText(price + " "	+ priceUnit);
			// INVISIBLE rather than GONE keeps the row's layout the same as for type 1 records,
			// which show this label.
			tvNewHouse.setVisibility(View.INVISIBLE);
		}else
		if (data.getWitType() == 1) {
			tvNewHouse.setVisibility(View.VISIBLE);
			tvTitle.setText(data.getLinkageName());
			tvStand.setText(data.getLinkageAddress());
			// A linkage price of "0" shows the zero-price text; any other value is parsed and
			// grouped, so "12500" is shown as "12,500" between the average-price title and the
			// unit.
			if("0".equals(data.getLinkagePrice())){
				tvPrice.setText(R.string.property_new_zero_price);
			}else{
				DecimalFormat df = new DecimalFormat("#,###");
				String price = df.format(Double.parseDouble(data.getLinkagePrice()));
				tvPrice.setText(getResources().getString(R.string.property_list_title_price_ave)+" : "+price+" "+getResources().getString(R.string.property_title_price_unit));
			}
		}
		
		
		// witQue "8" hides the booking time and the arrow and swaps the time title for the
		// mylook_status_cancle_hint text.
		if("8".equals(data.getWitQue())){
			iconRight.setVisibility(View.INVISIBLE);
			tvTime.setVisibility(View.INVISIBLE);
			tvTimeTitle.setText(R.string.mylook_status_cancle_hint);
		}else{
			iconRight.setVisibility(View.VISIBLE);
			tvTime.setVisibility(View.VISIBLE);

			// Without a booking date the hint is shown in grey; with one, the colour set by the
			// status branch stays unless the status is empty.
			if (StringUtils.isEmpty(data.getConBookDate())) {
				tvTime.setText(R.string.mylook_status_cobbooktime_hint);
				tvTime.setTextColor(mContext.getResources().getColor(com.ixvito.mtho2o.R.color.gray_text));
			} else {
				tvTime.setText(data.getConBookDate());
				if (StringUtils.isEmpty(status)) {
					tvTime.setTextColor(mContext.getResources().getColor(com.ixvito.mtho2o.R.color.black));
				}
			}
			tvTimeTitle.setText(R.string.inspection_times);
		}
		
		// This runs after the witQue branch, so propStatus "0" hides the arrow even when that
		// branch made it visible, and it replaces the remark with the off-sale text.
		if("0".equals(data.getPropStatus())){
			tvState.setText(R.string.mylook_status_offsale);
			iconRight.setVisibility(View.INVISIBLE);
		}else{
			tvState.setText(data.getRemark());
		}
		
		tvName.setText(data.getDisplayName());
		tvPhone.setText(data.getMobile());
		
		// house_placeholder is passed as the placeholder image for the picture load.
		ImageLoader.load(mContext, data.getPicPath(), ivPic, com.ixvito.mtho2o.R.drawable.house_placeholder);
	}

}
