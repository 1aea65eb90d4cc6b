/*
 * Row view for one property viewing: it inflates its own layout once, and refreshView fills two
 * text views with the viewer's agent name and the viewing date from the model.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.handheld.agent.R;

/**
 * One viewing of a property: who viewed it and when.
 */
public class PropViewItem extends RelativeLayout {
    private TextView tvName;
    private TextView tvTime;

    public PropViewItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.prop_view_item, this, true);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    /**
     * Takes the crmprop model class of the same simple name, so the type must be fully qualified.
     */
    public void refreshView(com.ixvito.mtho2o.model.crmprop.PropViewItem data) {
        tvName.setText(data.getViewAgentName());
        tvTime.setText(data.getViewDate());
    }
}
