/*
 * Shows one row of up to two photos. renderModel attaches the given click listener to both image
 * views and both buttons, then passes the row's two objects to setPics, which fills each present
 * cell through renderItem and hides an absent one. Each image view and button is tagged with its
 * Pic, so one shared listener can tell which photo was tapped from the view's tag.
 */
package com.ixvito.mtho2o.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.fragment.adapter.TwoColObj;
import com.ixvito.mtho2o.model.entrust.Pic;

public class PhotoRowView extends RelativeLayout {

	protected View item1, item2;
	
	protected ImageView iv1, iv2;

	protected ImageButton ib1, ib2;
	
	protected OnClickListener listener;
	
	private Pic[] pics;	

	@SuppressLint("NewApi")
	public PhotoRowView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public PhotoRowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public PhotoRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PhotoRowView(Context context) {
		super(context);
		initViews(context);
	}
	
	protected void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.photo_row, this, true);
		item1 = findViewById(R.id.item1);
		item2 = findViewById(R.id.item2);
		
		iv1 = (ImageView)findViewById(R.id.iv1);
		iv2 = (ImageView)findViewById(R.id.iv2);

		ib1 = (ImageButton) findViewById(R.id.ib1);
		ib2 = (ImageButton) findViewById(R.id.ib2);
	}
	
	/**
	 * Cells are hidden with INVISIBLE, which keeps their space: setPics(p, null) shows p on the
	 * left and leaves an empty slot on the right.
	 */
	public void setPics(Pic ... pics) {
		this.pics = pics;
		
		if(pics.length>0 && pics[0]!=null) {
			renderItem(pics[0], item1, iv1, ib1);
		} else {
			item1.setVisibility(View.INVISIBLE);
		}

		if(pics.length>1 && pics[1]!=null) {
			renderItem(pics[1], item2, iv2, ib2);
		} else {
			item2.setVisibility(View.INVISIBLE);
		}	
	}
	
	protected void renderItem(Pic pic, View item, ImageView iv, ImageButton ib) {
		// Shown again here because an earlier setPics on the same view may have hidden this cell.
		item.setVisibility(View.VISIBLE);
		ImageLoader.load(getContext(), pic.getPicPath(), iv, R.drawable.placeholder);
		ib.setTag(pic);
		iv.setTag(pic);
	}

	public void setSelected(String propertyId) {
	}
	
	public void renderModel(TwoColObj cols, OnClickListener listener) {
		this.listener = listener;
		// A null listener leaves any listeners set by an earlier call in place.
		if(listener!=null) {
			iv1.setOnClickListener(listener);
			iv2.setOnClickListener(listener);
			ib1.setOnClickListener(listener);
			ib2.setOnClickListener(listener);
		}

		// Both objects must be Pic or null, or the casts throw ClassCastException.
		setPics((Pic)cols.obj1, (Pic)cols.obj2);
	}
}
