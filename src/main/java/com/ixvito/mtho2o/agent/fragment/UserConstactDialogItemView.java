/*
 * Row view that shows a label and its value. refreshView sets both texts and picks the value
 * colour from the isPhone flag.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.handheld.agent.R;

/**
 * A label and its value; a phone number is shown in the link colour.
 */
public class UserConstactDialogItemView extends RelativeLayout {
    private TextView tvLabel;
    private TextView tvValue;

    public UserConstactDialogItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.user_constact_dialog_item, this, true);
        tvLabel = (TextView) findViewById(R.id.tv_label);
        tvValue = (TextView) findViewById(R.id.tv_value);
    }

    public void refreshView(String label, String value, boolean isPhone) {
        tvLabel.setText(label);
        tvValue.setText(value);
        // The colour is set on every call, so a reused row that showed a phone number turns black
        // again for a non-phone value. Both colours come from the com.ixvito.mtho2o R class, not
        // from the agent module's R.
        tvValue.setTextColor(getResources().getColor(isPhone ? com.ixvito.mtho2o.R.color.blue_text : com.ixvito.mtho2o.R.color.black));
    }
}
