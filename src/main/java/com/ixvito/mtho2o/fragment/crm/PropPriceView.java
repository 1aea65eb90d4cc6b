/*
 * Shows one price-history entry: its time, its price in 万 and the price change, colored gray,
 * green or red. The change arrives as a string. It is parsed as a number to detect zero, then
 * checked for a minus sign to choose between a fall and a rise.
 */
package com.ixvito.mtho2o.fragment.crm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.model.crmprop.PropPrice;

public class PropPriceView extends LinearLayout {
	
	private TextView tvTime;
	private TextView tvPrice;
	private TextView tvPriceChange;
	/**
	 * Resolved once in initView from color resources.
	 */
	private int red, green, gray;

	@SuppressLint("NewApi")
	public PropPriceView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	@SuppressLint("NewApi")
	public PropPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public PropPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PropPriceView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_prop_price, this, true);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPriceChange = (TextView) findViewById(R.id.tv_price_change);
        red = context.getResources().getColor(R.color.red);
        green = context.getResources().getColor(R.color.green_text);
        gray = context.getResources().getColor(R.color.gray_text);
	}
	
	/**
	 * getDifferent must return a parseable number, because a null or non-numeric value makes
	 * parseDouble throw.
	 */
	public void refreshView(PropPrice data){
		tvTime.setText(data.getDateTime());
		tvPrice.setText(data.getPrice()+"万");
		// Zero, including "0" and "-0.0", shows a gray dash.
		if(Double.parseDouble(data.getDifferent()) == 0.0){
			tvPriceChange.setTextColor(gray);
			tvPriceChange.setText("—");
		}else if(data.getDifferent().indexOf("-")>-1){
			tvPriceChange.setTextColor(green);
			// Example: "-5" has its minus removed by replace and becomes "5万↓" in green.
			tvPriceChange.setText(data.getDifferent().replace("-", "")+"万"+"↓");
		}else{
			tvPriceChange.setTextColor(red);
			// Example: "3.5" becomes "3.5万↑" in red.
			tvPriceChange.setText(data.getDifferent()+"万"+"↑");
		}
	}
}
