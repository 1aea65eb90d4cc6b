/*
 * A selectable row for the extendable menu's second-level list. The row inflates its own layout
 * into itself and keeps its title, check image and divider views. refreshModel restyles those
 * views for the selected or unselected state. Both colors are resolved once at construction, so
 * each refresh only swaps text, colors and resources.
 */
package com.ixvito.mtho2o.fragment.extendmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.R;

public class ExtendMenuAreaLiveViewItem extends RelativeLayout{
	private TextView title;
	private ImageView clickImg;
	private View divider;
	private int primaryColor;
	private int grayTextColor;
	public ExtendMenuAreaLiveViewItem(Context context) {
		super(context);
		init(context);
	}
	@SuppressLint("NewApi")
	public ExtendMenuAreaLiveViewItem(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	public ExtendMenuAreaLiveViewItem(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public ExtendMenuAreaLiveViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		// The minimum height comes from a dimension resource, so the row stays at least that tall
		// even when the inflated content is shorter.
		float miniHeight = context.getResources().getDimension(R.dimen.expand_menu_item_height);
		setMinimumHeight((int)miniHeight);
		// attachToRoot is true, so the layout's views become children of this view and the
		// findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.item_extend_menu_area_list, this, true);
		title = (TextView)findViewById(R.id.extend_menu_item_title);
		clickImg = (ImageView)findViewById(R.id.extend_menu_item_img);
		divider = findViewById(R.id.extend_menu_item_deliver);
		primaryColor = context.getResources().getColor(R.color.primary);
		grayTextColor = context.getResources().getColor(R.color.gray_text);
	}
	
	public void refreshModel(String value,boolean isSelected){
		title.setText(value);
		if(isSelected){
			title.setTextColor(primaryColor);
			divider.setBackgroundResource(R.color.primary);
			clickImg.setImageResource(R.drawable.search_house_click);
		}else{
			title.setTextColor(grayTextColor);
			// A transparent resource keeps the image view in place but shows nothing in the
			// unselected state.
			clickImg.setImageResource(android.R.color.transparent);
			divider.setBackgroundResource(R.color.dark_gray_deliver_bg);
		}
	}
	
	

}
