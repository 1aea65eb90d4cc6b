/*
 * Shows the four listing badges as text labels rather than icons, inflated from a layout into this
 * LinearLayout. The two refreshModel overloads take the same four flags, either as ints compared
 * with 1 or as strings compared with "1". Each flag controls only its own label: a match makes it
 * visible, and anything else makes it GONE, so the remaining labels close up.
 */
package com.ixvito.mtho2o.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvito.mtho2o.R;

public class TextTagView extends LinearLayout {

	private View onlyHouse;
	private View twoYear;
	private View degreeHouse;
	private View unsecured;

	/**
	 * The four-argument LinearLayout constructor exists only from API 21, so the lint check is
	 * suppressed here.
	 */
	@SuppressLint("NewApi")
	public TextTagView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	@SuppressLint("NewApi")
	public TextTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TextTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TextTagView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_tag_text, this, true);
		onlyHouse = findViewById(R.id.tv_onlyhouse);
		twoYear = findViewById(R.id.tv_twoyear);
		degreeHouse = findViewById(R.id.tv_degreehouse);
		unsecured = findViewById(R.id.tv_unsecured);
	}

	/**
	 * @param onlyHousing
	 *            是否是独立住宅(1:是，其他:否)
	 * @param isFiveYear
	 *            是否满五年(1:是，其他:否)
	 * @param degreeHousing
	 *            是否是学区房(1:是，其他:否)
	 * @param unsecuredInt
	 *            是否无抵押(1:是，其他:否)
	 */
	public void refreshModel(int onlyHousing, int isFiveYear,
			int degreeHousing, int unsecuredInt) {
		if (onlyHousing == 1) {
			onlyHouse.setVisibility(View.VISIBLE);
		} else {
			onlyHouse.setVisibility(View.GONE);
		}

		// The isFiveYear flag controls the view held in the twoYear field.
		if (isFiveYear == 1) {
			twoYear.setVisibility(View.VISIBLE);
		} else {
			twoYear.setVisibility(View.GONE);
		}

		if (degreeHousing == 1) {
			degreeHouse.setVisibility(View.VISIBLE);
		} else {
			degreeHouse.setVisibility(View.GONE);
		}

		if (unsecuredInt == 1) {
			unsecured.setVisibility(View.VISIBLE);
		} else {
			unsecured.setVisibility(View.GONE);
		}
	}

	/**
	 * 各标记为"1"时显示，否则隐藏
	 * 
	 * @param onlyHousing
	 *            是否独立住宅
	 * @param isFiveYear
	 *            是否满五年
	 * @param degreeHousing
	 *            是否学区
	 * @param unsecuredInt
	 *            是否无抵押
	 */
	public void refreshModel(String onlyHousing, String isFiveYear,
			String degreeHousing, String unsecuredInt) {
		// "1".equals is false for null, so a missing flag hides its label. The match is exact, so
		// " 1" or "01" also hides it.
		if ("1".equals(onlyHousing)) {
			onlyHouse.setVisibility(View.VISIBLE);
		} else {
			onlyHouse.setVisibility(View.GONE);
		}

		if ("1".equals(isFiveYear)) {
			twoYear.setVisibility(View.VISIBLE);
		} else {
			twoYear.setVisibility(View.GONE);
		}

		if ("1".equals(degreeHousing)) {
			degreeHouse.setVisibility(View.VISIBLE);
		} else {
			degreeHouse.setVisibility(View.GONE);
		}

		if ("1".equals(unsecuredInt)) {
			unsecured.setVisibility(View.VISIBLE);
		} else {
			unsecured.setVisibility(View.GONE);
		}
	}

}
