/*
 * An ImageView that, when isBaseOnWidth is true, replaces its measured height with its measured
 * width times fixScale, keeping a fixed aspect ratio; with the flag false the normal ImageView
 * measurement stands.
 */
package com.ixvito.mtho2o.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FixScaleImageView extends ImageView {
	
	private boolean isBaseOnWidth = true;
	
	private double fixScale = 1.0;
	
	public FixScaleImageView(Context context) {
		super(context);
	}

	public FixScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@SuppressLint("NewApi")
	public FixScaleImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public boolean isBaseOnWidth() {
		return isBaseOnWidth;
	}

	public void setBaseOnWidth(boolean isBaseOnWidth) {
		this.isBaseOnWidth = isBaseOnWidth;
	}

	public double getFixScale() {
		return fixScale;
	}

	public void setFixScale(double fixScale) {
		this.fixScale = fixScale;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass measures first, so getMeasuredWidth below returns the width already
		// resolved from the parent's constraints.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if(isBaseOnWidth){
			int width = getMeasuredWidth();
			// Height is width times fixScale, cast to int with truncation: a width of 300 and a
			// scale of 0.5 give 150, and the default 1.0 gives a square.
			int height = (int)(width * fixScale);
			setMeasuredDimension(width, height);
		}
	}
	
}
