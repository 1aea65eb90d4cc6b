/*
 * Shows a time divider row in the chat list. setData writes the record's creation time, formatted
 * by TimeUtil's dynamic time string, into a single title view. The divider has no send status,
 * avatar or listeners, so header and connection-pair calls do nothing.
 */
package com.ixvito.mtho2o.connection.msg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvania.mobi.common.utils.TimeUtil;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.TimeBreak;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;

public class TimeBreakView extends MessageView<MessageRec<TimeBreak>> {

    private TextView tvTitle;

    @SuppressLint("NewApi")
    public TimeBreakView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public TimeBreakView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public TimeBreakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TimeBreakView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflates the divider layout and caches its only text view; every constructor calls it.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.timebreak_message, this, true);

        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void setData(MessageRec<TimeBreak> data) {
        // Only the record's created time is read; its raw payload is not used.
        tvTitle.setText(TimeUtil.getDynamicTimeString(data.getCreatedTime().getTime()));
    }

    @Override
    public void setOnHeaderClickListener(OnClickListener onHeaderClickListener) {
    }

    @Override
    public void setConnectionPair(MessagePeer userInfo, Connection conn) {
    }

}
