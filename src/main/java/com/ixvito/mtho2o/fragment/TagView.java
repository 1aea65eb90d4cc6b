/*
 * Shows up to four icon badges for a listing, one per flag, inside this LinearLayout, using icons
 * inflated from a layout. Every constructor runs the same inflation, so the view works the same
 * whether it is built in code or from XML. refreshModel sets each badge on its own: a flag equal
 * to 1 makes its icon visible, and any other value makes it GONE. Hidden badges take no space, so
 * the visible ones close up.
 */
package com.ixvito.mtho2o.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvito.mtho2o.R;

public class TagView extends LinearLayout {

	private ImageView onlyHousingImg;
	private ImageView isFiveyearImg;
	private ImageView degreeHousingImg;
	private ImageView unsecuredImg;

	/**
	 * The four-argument LinearLayout constructor exists only from API 21, so the lint check is
	 * suppressed here.
	 */
	@SuppressLint("NewApi")
	public TagView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	@SuppressLint("NewApi")
	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TagView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_tag, this, true);
		onlyHousingImg = (ImageView) findViewById(R.id.tag_only_housing);
		isFiveyearImg = (ImageView) findViewById(R.id.tag_is_fiveyear);
		degreeHousingImg = (ImageView) findViewById(R.id.tag_degree_housing);
		unsecuredImg = (ImageView) findViewById(R.id.tag_unsecured);
	}

	private void inVisibleAllImg() {
		onlyHousingImg.setVisibility(View.GONE);
		isFiveyearImg.setVisibility(View.GONE);
		degreeHousingImg.setVisibility(View.GONE);
		unsecuredImg.setVisibility(View.GONE);
	}

	/**
	 * @param onlyHousing
	 *            是否是独立住宅(1:是，其他:否)
	 * @param isFiveYear
	 *            是否满五年(1:是，其他:否)
	 * @param degreeHousing
	 *            是否是学区房(1:是，其他:否)
	 * @param unsecured
	 *            是否无抵押(1:是，其他:否)
	 */
	public void refreshModel(int onlyHousing, int isFiveYear,
			int degreeHousing, int unsecured) {
		// The four checks are independent. For example, (1, 0, 1, 2) shows only the first and
		// third icons.
		if (onlyHousing == 1) {
			onlyHousingImg.setVisibility(View.VISIBLE);
		} else {
			onlyHousingImg.setVisibility(View.GONE);
		}

		if (isFiveYear == 1) {
			isFiveyearImg.setVisibility(View.VISIBLE);
		} else {
			isFiveyearImg.setVisibility(View.GONE);
		}

		if (degreeHousing == 1) {
			degreeHousingImg.setVisibility(View.VISIBLE);
		} else {
			degreeHousingImg.setVisibility(View.GONE);
		}

		if (unsecured == 1) {
			unsecuredImg.setVisibility(View.VISIBLE);
		} else {
			unsecuredImg.setVisibility(View.GONE);
		}
	}

}
