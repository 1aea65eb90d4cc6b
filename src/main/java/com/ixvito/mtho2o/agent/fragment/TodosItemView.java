/*
 * Row view that reuses the home tab's list-item layout to show one PreWorkItem: its title, a line
 * built from the customer and estate names, and an optional booking time. The constructor inflates
 * the layout and looks up the views once, and renderModel can then be called again to rebind the
 * same row.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.prework.PreWorkItem;

import org.apache.commons.lang3.StringUtils;

/**
 * Todo row, drawn like the todo rows of the home tab.
 */
public class TodosItemView extends RelativeLayout {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTime;

    public TodosItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.home_list_item, this, true);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    public void renderModel(PreWorkItem data) {
        tvTitle.setText(data.getTitle());
        // The string resource is a format that takes the customer name first and the estate name
        // second.
        tvContent.setText(getContext().getString(R.string.home_todo_item, data.getCustomerName(), data.getEstateName()));
        // A null or empty booking time hides the time view with GONE, so it takes up no space.
        tvTime.setVisibility(StringUtils.isEmpty(data.getBookTime()) ? View.GONE : View.VISIBLE);
        tvTime.setText(data.getBookTime());
    }
}
