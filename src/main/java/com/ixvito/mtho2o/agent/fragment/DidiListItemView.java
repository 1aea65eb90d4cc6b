/*
 * Renders one VoteWrapper row: two images, a title, address and price, the display name and
 * mobile, two booking dates, a limit-places label and an apply button whose state follows the
 * vote. renderModel fills every field and tags the property area and the button with the wrapper,
 * so one shared click listener can tell which row was hit. onChange later recomputes only the
 * button from the same stored wrapper, so renderModel must run first. All four constructors
 * inflate the same layout into this view and look up its children.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.didi.M4GetDidiById;
import com.ixvito.mtho2o.model.didi.VoteWrapper;

import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class DidiListItemView extends RelativeLayout implements OnPropertyChangeListener {
    private ImageView ivImage;
    private View rlFang;
    private TextView tvTitle;
    private TextView tvAddress;
    private TextView tvPrice;
    private TextView tvUnit;
    private ImageView ivAgentHead;
    private TextView tvAgentName;
    private TextView tvAgentPhone;
    private TextView tvFirstChoiceTime;
    private TextView tvAlternativeChoiceTime;
    private Button btnRobApply;
    private TextView tvLimitPlaces;
    /**
     * Holds the wrapper from the last renderModel call. onChange reads its vote, maximum and
     * remaining time, so the button reflects changes made to this object after rendering.
     */
    private VoteWrapper data;

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, which is why lint is
     * suppressed here.
     */
    @SuppressLint("NewApi")
    public DidiListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    @SuppressLint("NewApi")
    public DidiListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public DidiListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DidiListItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // With attachToRoot set to true, the layout's views become children of this
        // RelativeLayout, so the findViewById calls below work right away.
        LayoutInflater.from(context).inflate(R.layout.dd_look_house_item, this, true);

        ivImage = (ImageView) findViewById(R.id.iv_image);
        rlFang = findViewById(R.id.rl_fang);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        ivAgentHead = (ImageView) findViewById(R.id.iv_agent_head);
        tvAgentName = (TextView) findViewById(R.id.tv_agent_name);
        tvAgentPhone = (TextView) findViewById(R.id.tv_agent_phone);
        tvFirstChoiceTime = (TextView) findViewById(R.id.tv_first_choice_time);
        tvAlternativeChoiceTime = (TextView) findViewById(R.id.tv_alternative_choice_time);
        btnRobApply = (Button) findViewById(R.id.btn_rob_apply);
        tvLimitPlaces = (TextView) findViewById(R.id.tv_limit_places);
    }

    public void renderModel(VoteWrapper data, OnClickListener clickListener) {
        this.data = data;

        M4GetDidiById content = data.getContent();

        ImageLoader.load(getContext(), content.getPicPath(), ivImage,
                com.ixvito.mtho2o.R.drawable.house_placeholder);
        ImageLoader.load(getContext(), content.getUserPic(), ivAgentHead,
                com.ixvito.mtho2o.R.drawable.user_placeholder);


        // A WitType of "1" shows the linkage name, address and price. Any other value, null
        // included, builds the title, price and unit from the property fields through CityLocal.
        if ("1".equals(content.getWitType())) {
            tvAddress.setText(content.getLinkageAddress());

            tvTitle.setText(content.getLinkageName());
            // Grouping with no decimals: under a locale that groups with commas, "1234567.8"
            // becomes 1,234,568. A null price shows 0, and a non-numeric string makes parseDouble
            // throw NumberFormatException.
            DecimalFormat df = new DecimalFormat("#,###");
            String price = content.getLinkagePrice();
            if (price == null) {
                price = "0";
            }
            else {
                price = df.format(Double.parseDouble(price));
            }
            tvPrice.setText(price);
            tvUnit.setText(R.string.property_title_price_unit);
        }
        else {
            // title
            StringBuffer sb = new StringBuffer();
            // The title parts are joined with two spaces: the dictionary name, then the room
            // layout (only for types CityLocal counts as living property), then the built area.
            sb.append(content.getDicName() + "  ");
            if (CityLocal.getInstance().isLiveProperty(content.getPropertyType())) {
                sb.append(CityLocal.getInstance()
                        .getHouseLayout(content.getRoomCount() + "") + "  ");
            }
            sb.append(CityLocal.getInstance().getBuiltArea(content.getBuiltArea()));
            tvTitle.setText(sb.toString());
            // price
            String priceUnit = CityLocal.getInstance().getPropertyUnit(content.getPropertyType(),
                    content.getSaleType());
            String price = CityLocal.getInstance().getPrice(content.getPropertyType(),
                    content.getSaleType(),
                    content.getPrice(),
                    content.getBuiltArea());
            tvPrice.setText(price);
            tvUnit.setText(priceUnit);

            // The address is the district in square brackets followed by the zone name, for
            // example "[North] Riverside".
            tvAddress.setText("[" + content.getDistrictName() + "] " + content.getZoneName());
        }

        tvAgentName.setText(content.getDisplayName());
        tvAgentPhone.setText(content.getMobile());
        tvFirstChoiceTime.setText(content.getFstBookDate());
        tvAlternativeChoiceTime.setText(content.getSecBookDate());
        tvLimitPlaces.setText(getContext().getString(R.string.dd_limit_places,
                data.getMaxNum()));

        // The button is disabled once a winner is set or the vote count has reached the maximum.
        // StringUtils.isEmpty treats a null winner as empty.
        if (!StringUtils.isEmpty(data.getVote().getWinner()) || data.getVote().getVoted() >= data.getMaxNum()) {
            btnRobApply.setEnabled(false);
            btnRobApply.setText(getContext().getString(R.string.rob_apply_led_look_no));
        }
        else {
            btnRobApply.setEnabled(true);
            // Only a remaining time from 0 to 60 inclusive is shown in the label. For example, 45
            // gives the countdown text, while 61 or -1 gives the plain apply text.
            if (data.getRemainderTime() >= 0 && data.getRemainderTime() <= 60) {
                btnRobApply.setText(getContext().getString(R.string.rob_apply_led_look, data.getRemainderTime()));
            }
            else {
                btnRobApply.setText(getContext().getString(R.string.rob_apply_led_look2));
            }
        }

        // Both views carry the same wrapper as their tag, so a single listener serves both and can
        // read which row was clicked.
        rlFang.setTag(data);
        rlFang.setOnClickListener(clickListener);
        btnRobApply.setTag(data);
        btnRobApply.setOnClickListener(clickListener);
    }

    @Override
    public void onChange(String tag, Object source, Object data) {
        // Ignores its arguments and repeats renderModel's button rules against the stored wrapper.
        // Calling it before renderModel fails, because this.data is still null.
        if (!StringUtils.isEmpty(this.data.getVote().getWinner()) || this.data.getVote().getVoted() >= this.data.getMaxNum()) {
            btnRobApply.setEnabled(false);
            btnRobApply.setText(getContext().getString(R.string.rob_apply_led_look_no));
        }
        else {
            btnRobApply.setEnabled(true);
            if (this.data.getRemainderTime() >= 0 && this.data.getRemainderTime() <= 60) {
                btnRobApply.setText(getContext().getString(R.string.rob_apply_led_look, this.data.getRemainderTime()));
            }
            else {
                btnRobApply.setText(getContext().getString(R.string.rob_apply_led_look2));
            }
        }
        // Refreshes the drawable state so the new enabled state shows on the button right away.
        btnRobApply.refreshDrawableState();
    }
}
