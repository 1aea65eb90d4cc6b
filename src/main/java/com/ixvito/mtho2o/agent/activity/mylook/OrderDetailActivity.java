/*
 * Shows a read-only order summary from a ViewProp passed in the starting intent's extras under the
 * key "data", with the action bar's up arrow enabled.
 */
package com.ixvito.mtho2o.agent.activity.mylook;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvito.mtho2o.agent.activity.MainActionBarActivity;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.prework.ViewProp;

public class OrderDetailActivity extends MainActionBarActivity {
    TextView tvOrderId,tvFistBookTime,tvSecondBookTime,tvViewHouseTime,tvOrderTime,tvOrderNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        updateTitle(getString(R.string.order_detail));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    private void initViews() {
        this.tvOrderId=(TextView)findViewById(R.id.tv_order_id);
        this.tvFistBookTime=(TextView)findViewById(R.id.tv_first_book_time);
        this.tvSecondBookTime=(TextView)findViewById(R.id.tv_second_book_time);
        this.tvViewHouseTime=(TextView)findViewById(R.id.tv_view_house_time);
        this.tvOrderTime=(TextView)findViewById(R.id.tv_order_time);
        this.tvOrderNumber=(TextView)findViewById(R.id.tv_order_number);
        
        Bundle bundle = this.getIntent().getExtras();
        // If the extras or the "data" entry are missing, every field is set to null, which leaves
        // the labels empty.
        if(bundle !=null && bundle.getSerializable("data")!=null){
            ViewProp data = (ViewProp)bundle.getSerializable("data");
            this.tvOrderId.setText(data.getObjId());
            this.tvFistBookTime.setText(data.getFstBookDate());
            this.tvSecondBookTime.setText(data.getSecBookDate());
            this.tvViewHouseTime.setText(data.getFinishDate());
            this.tvOrderTime.setText(data.getCreateDate());
            // Appending "" turns the id into a String so the text overload of setText is used.
            this.tvOrderNumber.setText(data.getWitId()+"");
        }else{
            this.tvOrderId.setText(null);
            this.tvFistBookTime.setText(null);
            this.tvSecondBookTime.setText(null);
            this.tvViewHouseTime.setText(null);
            this.tvOrderTime.setText(null);
            this.tvOrderNumber.setText(null);
        }
    }

}
