/*
 * Shows one estate search result as a name line and an address line. The first occurrence of the
 * search keyword in each line is highlighted in the primary color. A sentinel address value marks
 * a clear-history entry, whose address line is hidden but keeps its space.
 */
package com.ixvito.mtho2o.fragment.building;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.model.estate.EstateItem;

import org.apache.commons.lang3.StringUtils;

public class BuildingSearchItemView extends LinearLayout {

    /**
     * Compared against the item's address, and when they match the address line is made invisible.
     */
    public static final String CLEAR_HISTORY = "clear_history";
    private TextView buildingName;
    private TextView buildingAddress;
    private int primaryColor;

    public BuildingSearchItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the layout into this view and caches both text views and the primary color, so it
     * must run before refreshModel.
     */
    public void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.item_building_provider_view, this, true);

        buildingName = (TextView) findViewById(R.id.tv_name);
        buildingAddress = (TextView) findViewById(R.id.tv_address);
        primaryColor = context.getResources().getColor(R.color.primary);
    }

    public void refreshModel(EstateItem item, String keyword) {
        if (CLEAR_HISTORY.equals(item.getADDRESS())) {
            // INVISIBLE rather than GONE keeps the space of the address line in the layout.
            buildingAddress.setVisibility(INVISIBLE);
        } else {
            buildingAddress.setVisibility(VISIBLE);
        }
        // Plain text is set first, and the highlighted version below replaces it only when the
        // keyword is found.
        buildingAddress.setText(item.getADDRESS());
        buildingName.setText(item.getESTATE_NAME());
        if (!StringUtils.isEmpty(keyword)) {
            // Stays -1 when the address is empty, so no span is applied to it.
            int index = -1;
            ForegroundColorSpan col = new ForegroundColorSpan(primaryColor);
            if (!StringUtils.isEmpty(item.getADDRESS())) {
                index = item.getADDRESS().indexOf(keyword);
            }
            if (index > -1) {
                SpannableStringBuilder sb = new SpannableStringBuilder(item.getADDRESS());
                // Example: for address "12 Main St" and keyword "Main", indexOf gives 3 and the
                // span covers characters 3 up to 7. Exclusive bounds keep the span from growing if
                // text is inserted at its edges.
                sb.setSpan(col, index, index + keyword.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                buildingAddress.setText(sb);
            }
            // The index is reset to -1 for an empty name so that the address match cannot carry
            // over into the name check.
            if (!StringUtils.isEmpty(item.getESTATE_NAME())) {
                index = item.getESTATE_NAME().indexOf(keyword);
            } else {
                index = -1;
            }
            if (index > -1) {
                SpannableStringBuilder sb = new SpannableStringBuilder(item.getESTATE_NAME());
                sb.setSpan(col, index, index + keyword.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                buildingName.setText(sb);
            }
        }
    }

}
