/*
 * Shows one order history row from a DidiWitItem: order time, object id, compared time, name and
 * phone, plus a status line built from an HTML string resource. The item type picks the status
 * text and whether the arrow is visible. All constructors inflate the same layout and look up the
 * children once, so renderModel can rebind a reused view.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.didi.DidiWitItem;

public class DidiOrderHistoryListItemView extends RelativeLayout {
    private TextView tvTime;
    private TextView tvFb;
    private TextView tvDuration;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvStatus;
    private ImageView ivArrow;

    @SuppressLint("NewApi")
    public DidiOrderHistoryListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    @SuppressLint("NewApi")
    public DidiOrderHistoryListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public DidiOrderHistoryListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DidiOrderHistoryListItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dd_orderhistory_item, this, true);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvFb = (TextView) findViewById(R.id.tv_fb);
        tvDuration = (TextView) findViewById(R.id.tv_duration);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
    }

    public void renderModel(DidiWitItem data) {
        // The text fields are copied as they are, with no formatting.
        tvTime.setText(data.getOrderTime());
        tvFb.setText(data.getObjId());
        tvDuration.setText(data.getCompareTime());
        tvName.setText(data.getDisplayName());
        tvPhone.setText(data.getMobile());

        // Item type "1" maps to got and "2" to pending; any other value, null included, falls
        // through to missed.
        if ("1".equals(data.getItemType())) {
            // Html.fromHtml lets the status string resource carry markup that is rendered as
            // styled text.
            tvStatus.setText(Html.fromHtml(getContext().getString(R.string.dd_order_status_got)));
            // Only rows that were got show the arrow.
            ivArrow.setVisibility(View.VISIBLE);
        }
        else if ("2".equals(data.getItemType())) {
            tvStatus.setText(Html.fromHtml(getContext().getString(R.string.dd_order_status_pending)));
            // Every branch sets the arrow's visibility, so a reused view never keeps the arrow
            // from an earlier row.
            ivArrow.setVisibility(View.GONE);
        }
        else {
            tvStatus.setText(Html.fromHtml(getContext().getString(R.string.dd_order_status_missed)));
            ivArrow.setVisibility(View.GONE);
        }
    }
}
