/*
 * Inflates the property list row layout into itself and fills it from a LinkageSummary: name,
 * price block, member count, title, property type label and picture. Each constructor calls
 * initViews once, and initViews caches the child views in the fields below. renderModel relies on
 * those fields, so it must run only after construction. It sets every shown value and both price
 * visibilities on each call, so one view can be rebound to another summary when a list recycles
 * it.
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
import com.ixvito.mtho2o.model.linkage.LinkageSummary;

import java.text.DecimalFormat;

public class PropertyListItemView extends RelativeLayout {

	/**
	 * The four-argument RelativeLayout constructor exists only from API 21, which is why the lint
	 * warning is suppressed here.
	 */
	@SuppressLint("NewApi")
	public PropertyListItemView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public PropertyListItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public PropertyListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PropertyListItemView(Context context) {
		super(context);
		initViews(context);
	}
	TextView tvTitle;
	ImageView ivPic;
	TextView tvName;
	TextView tvPrice;
	TextView tvType;
	TextView tvMemberNumber;
	View vPricell;
	TextView tvPriceTitle;
	TextView tvPriceUnit;

	/**
	 * Because the layout is inflated with attachToRoot true, its content becomes children of this
	 * view, and each findViewById below searches this row.
	 */
	private void initViews(Context context) {
		LayoutInflater.from(context)
				.inflate(R.layout.property_list_item, this, true);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivPic = (ImageView) findViewById(R.id.iv_pic);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvMemberNumber = (TextView) findViewById(R.id.tv_membernumber);
		// Overrides whatever height the layout gave the picture, so the image sets the row's
		// picture height.
		ivPic.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		vPricell = findViewById(R.id.pricell);
		tvPriceTitle = (TextView) findViewById(R.id.tv_price_title);
		tvPriceUnit = (TextView) findViewById(R.id.tv_price_unit);
	}

	public void renderModel(LinkageSummary summary) {
		tvName.setText(summary.getLinkageName());

		// Only the exact text "0" counts as no price: the title switches to the zero-price string
		// and the number and unit are hidden, while "0.0" takes the other branch and shows "0".
		if ("0".equals(summary.getLinkagePrice())) {
			tvPriceTitle.setText(R.string.property_new_zero_price);
			tvPrice.setVisibility(View.GONE);
			tvPriceUnit.setVisibility(View.GONE);
		} else {
			tvPriceTitle.setText(R.string.property_list_title_price_ave);
			tvPrice.setVisibility(View.VISIBLE);
			tvPriceUnit.setVisibility(View.VISIBLE);
			// The pattern groups thousands and drops fractional digits, for example "12345.6"
			// becomes "12,346"; text that fails to parse is shown as it came.
			DecimalFormat df = new DecimalFormat("#,###");
			try {
				double d = Double.parseDouble(summary.getLinkagePrice());
				tvPrice.setText(df.format(d));
			} catch (Exception e) {
				tvPrice.setText(String.valueOf(summary.getLinkagePrice()));
			}
		}

		tvMemberNumber.setText(String.valueOf(summary.getMemberNum()));
		tvTitle.setText(summary.getLinkageTitle());
		// The raw property type code is turned into a display label through the CityLocal
		// singleton.
		tvType.setText(CityLocal.getInstance().getPropertyType(
				summary.getPropertyType()));
		// The placeholder drawable comes from the shared R class rather than the handheld agent
		// one.
		ImageLoader.load(getContext(), summary.getLinkagePic(), ivPic,com.ixvito.mtho2o.R.drawable.house_placeholder);
	}
}
