/*
 * Shows a connection with inner id 0 as a list row with the friend name, image, latest message
 * text and an unread marker. All four constructors inflate the same layout and cache the four
 * child views, so the adapter can call setData and then setUnreads on a new or recycled instance.
 * Apart from the extra message text, it works the same way as the general row.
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

public class PeopleConnectionView extends RelativeLayout implements ListAdapterView<Connection>, IConnectionView {

    /**
     * The lint suppression covers this four-argument constructor, which the platform provides only
     * from a later API level than the other three.
     */
    @SuppressLint("NewApi")
    public PeopleConnectionView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        
        initViews(context);
    }

    public PeopleConnectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initViews(context);
    }

    public PeopleConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initViews(context);
    }

    public PeopleConnectionView(Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        // The true flag attaches the layout to this view, so the lookups below find its children.
        // tvMessage is the field this row adds over the general row.
        LayoutInflater.from(context).inflate(R.layout.connection_people, this, true);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        ivNew = (ImageView) findViewById(R.id.iv_new);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        ivNew.setVisibility(INVISIBLE);
    }

    private TextView tvName;
    private ImageView ivImage;
    private ImageView ivNew;
    private TextView tvMessage;

    @Override
    public void setData(Connection data) {
        tvName.setText(data.getFriendName());
        ConnectionManager.getInstance().placeImage(data, ivImage);
        // The preview text is read from the record itself. It therefore changes only when the
        // adapter rebinds the row with a newer record.
        tvMessage.setText(data.getMessage());
    }

    @Override
    public void setUnreads(Integer unreads) {
        // Same rule as the general row: any nonzero count shows the marker, and null or 0 hides
        // it.
        if (unreads != null && unreads != 0) {
            ivNew.setVisibility(VISIBLE);
        } else {
            ivNew.setVisibility(INVISIBLE);
        }
    }

}
