/*
 * Renders one outgoing property-listing message. setData fills the picture, a title, a district
 * and zone line, and a price with its unit, then turns the send status into a spinner or an alert.
 * Whether the message's property type is empty selects how these fields are built. An empty type
 * uses the plain title and the raw price grouped with "#,###". A non-empty type builds the title,
 * price and unit through the CityLocal singleton. The alert raises "resend" with the whole record
 * and the card raises "property.out" with the inner message, both using fields that setData fills.
 */
package com.ixvito.mtho2o.connection.msg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.PropertyMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.local.CityLocal;

import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class OutgoingPropertyMessageView extends MessageView<MessageRec<PropertyMessage>> {

    private View property;
    private ImageView ivPic;
    private TextView tvTitle, tvDistrict, tvDict;
    private TextView tvPrice;
    private TextView tvUnit;
    private ImageView ivImage;
    private TextView tvPricePrefix;
    private ImageView ivAlert;
    private View loading;
    /**
     * Inner message of the bound record, kept so the card click can report it without the record
     * wrapper.
     */
    private PropertyMessage pm;
    private MessageRec<PropertyMessage> data;

    @SuppressLint("NewApi")
    public OutgoingPropertyMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public OutgoingPropertyMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public OutgoingPropertyMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OutgoingPropertyMessageView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflates the layout and caches every child view; each constructor calls it. Because it is
     * protected, a subclass override would run in its place during this class's constructor.
     */
    protected void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.property_message_outgoing, this, true);

        property = findViewById(R.id.property);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        tvDistrict = (TextView) findViewById(R.id.tv_district);
        tvDict = (TextView) findViewById(R.id.tv_dict);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        tvPricePrefix = (TextView) findViewById(R.id.tv_price_prefix);
        ivAlert = (ImageView) findViewById(R.id.iv_alert);
        ivAlert.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(null != onPropertyChangeListener){
                    // Same resend contract as the other outgoing views: the "resend" key and the
                    // whole record, skipped when no listener is set.
                    onPropertyChangeListener.onChange("resend",OutgoingPropertyMessageView.this, data);
                }
            }
        });
        loading = findViewById(R.id.loading);

        property.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != onPropertyChangeListener) {
                    // The card click passes pm, not the record, under "property.out"; pm is null
                    // until setData runs.
                    onPropertyChangeListener.onChange("property.out", OutgoingPropertyMessageView.this, pm);
                }
            }
        });
    }

    protected void updateAddress(PropertyMessage item) {
        // With no property type, both location lines are hidden. Otherwise the district name is
        // placed into a formatted string resource and the zone name is shown beside it.
        if (StringUtils.isEmpty(item.getPropertyType())) {
            tvDistrict.setVisibility(View.GONE);
            tvDict.setVisibility(View.GONE);
        } else {
            String districtName = item.getDistrictName();

            String districtStr = getContext().getString(R.string.search_house_view_item_district, districtName);
            tvDistrict.setText(districtStr);
            tvDict.setText(item.getZoneName());

            tvDistrict.setVisibility(View.VISIBLE);
            tvDict.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle(PropertyMessage pm) {
        // With no property type, the title is the message title alone. Otherwise it is the dic
        // name, then a room layout from the room count (only for type "ProType001"), then the
        // built area, each followed by two spaces except the last.
        StringBuffer sb = new StringBuffer();
        if (StringUtils.isEmpty(pm.getPropertyType())) {
            sb.append(pm.getTitle());
        } else {
            sb.append(pm.getDicName() + "  ");

            if ("ProType001".equals(pm.getPropertyType()))
                sb.append(CityLocal.getInstance().getHouseLayout(pm.getRoomCount() + "") + "  ");

            sb.append(CityLocal.getInstance().getBuiltArea(pm.getBuiltArea()));
        }
        tvTitle.setText(sb.toString());
    }

    @Override
    public void setData(MessageRec<PropertyMessage> data) {
        this.data = data;
        pm = data.getRaw();

        // pic
        ImageLoader.load(getContext(), pm.getPicPath(), ivPic, R.drawable.placeholder);

        // title
        updateTitle(pm);

        // address
        updateAddress(pm);

        // price
        if (StringUtils.isEmpty(pm.getPropertyType())) {
            // With an empty type, a price of exactly the string "0" clears the number and unit and
            // shows a dedicated prefix text in their place.
            if ("0".equals(pm.getPrice())) {
                tvPrice.setText(null);
                tvUnit.setText(null);
                tvPricePrefix.setVisibility(View.VISIBLE);
                tvPricePrefix.setText(R.string.property_new_zero_price);
            } else {
                // Any other price is parsed as a double and shown with grouping, so "1234567"
                // becomes "1,234,567". "#,###" keeps no fraction digits and rounds half-even, so
                // "1234.5" becomes "1,234". Text that fails to parse, including null, is shown
                // unchanged.
                DecimalFormat df = new DecimalFormat("#,###");
                try {
                    Double price = Double.parseDouble(pm.getPrice());
                    tvPrice.setText(df.format(price));
                } catch (Exception e) {
                    tvPrice.setText(pm.getPrice());
                }

                // In this branch an average-price prefix and a unit accompany the number.
                tvUnit.setText(R.string.property_title_price_unit);
                tvPricePrefix.setVisibility(View.VISIBLE);
                tvPricePrefix.setText(R.string.property_title_price_ave);
            }
        } else {
            // With a type, CityLocal derives the price text from type, sale type, raw price and
            // built area, and supplies the matching unit. The prefix is made INVISIBLE, so it
            // still takes space, and its text is cleared.
            String price = CityLocal.getInstance().getPrice(pm.getPropertyType(), pm.getSaleType(), pm.getPrice(),
                    pm.getBuiltArea());
            tvPrice.setText(price);

            tvUnit.setText(CityLocal.getInstance().getPropertyUnit(pm.getPropertyType(), pm.getSaleType()));

            tvPricePrefix.setVisibility(View.INVISIBLE);
            tvPricePrefix.setText("");
        }

        // status
        if ("sent".equals(data.getStatus())) {
            loading.setVisibility(View.INVISIBLE);
            ivAlert.setVisibility(View.INVISIBLE);
        } else if ("fail".equals(data.getStatus())) {
            loading.setVisibility(View.INVISIBLE);
            ivAlert.setVisibility(View.VISIBLE);
        } else {
            // Pending messages switch to the alert after 60000 ms, half the image view's limit. An
            // update 45 s ago shows the spinner and one 70 s ago shows the alert.
            if ((System.currentTimeMillis() - data.getUpdatedTime().getTime()) > 60000) {
                loading.setVisibility(View.INVISIBLE);
                ivAlert.setVisibility(View.VISIBLE);
            } else {
                loading.setVisibility(View.VISIBLE);
                ivAlert.setVisibility(View.INVISIBLE);
            }
        }

        loading.refreshDrawableState();
    }

    @Override
    public void setOnHeaderClickListener(OnClickListener onHeaderClickListener) {
    }

    @Override
    public void setConnectionPair(MessagePeer userInfo, Connection conn) {
        // The avatar is loaded only when the inherited reused flag is false.
        if (!reused) {
            ImageLoader.load(getContext(), userInfo.getUserPic(), ivImage,
                    R.drawable.user_placeholder);
        }
    }
}
