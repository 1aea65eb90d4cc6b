/*
 * Shows one connection as a list row with the friend name, image and an unread marker. Every
 * constructor inflates the same layout and caches its child views. Because of this, the adapter
 * can call setData and then setUnreads on any instance, fresh or recycled.
 */
package com.ixvito.mtho2o.connection.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvania.mobi.common.adapter.ListAdapterView;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.connection.ConnectionManager;
import com.ixvito.mtho2o.connection.db.Connection;

/**
 * The adapter builds this row for connections whose inner id is nonzero. Unlike the people row, it
 * has no message preview.
 */
public class GeneralConnectionView extends RelativeLayout implements ListAdapterView<Connection>, IConnectionView {
    @SuppressLint("NewApi")
    public GeneralConnectionView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        
        initViews(context);
    }

    public GeneralConnectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initViews(context);
    }

    public GeneralConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initViews(context);
    }

    public GeneralConnectionView(Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        // The true flag attaches the inflated layout to this view, so the findViewById calls below
        // search its children. The marker starts hidden until setUnreads shows it.
        LayoutInflater.from(context).inflate(R.layout.connection_general, this, true);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        ivNew = (ImageView) findViewById(R.id.iv_new);

        ivNew.setVisibility(INVISIBLE);
    }

    private TextView tvName;
    private ImageView ivImage;
    private ImageView ivNew;

    @Override
    public void setData(Connection data) {
        tvName.setText(data.getFriendName());
        ConnectionManager.getInstance().placeImage(data, ivImage);
    }

    @Override
    public void setUnreads(Integer unreads) {
        // Null and zero both hide the marker. For example, 3 unreads shows it, while 0 or null
        // hides it. The null test has to come first, because comparing a null Integer with 0
        // unboxes it and throws.
        if (unreads != null && unreads != 0) {
            ivNew.setVisibility(VISIBLE);
        } else {
            ivNew.setVisibility(INVISIBLE);
        }
    }
}
