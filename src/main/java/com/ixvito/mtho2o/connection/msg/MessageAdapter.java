/*
 * Backs a chat list by turning each MessageRec into a row view chosen from its raw message type
 * and its "o" direction. Android uses getItemViewType to decide which recycled view it hands back,
 * so deduceViewType and createViewByType must branch the same way. A view is created only when
 * none is recycled, and otherwise it is flagged as reused. Every bind passes the record plus the
 * peer and connection from setConnectionPair. Listeners are attached only at creation, so
 * listeners set later reach new views only.
 */
package com.ixvito.mtho2o.connection.msg;

import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.connection.msg.view.IncomingImageMessageView;
import com.ixvito.mtho2o.connection.msg.view.IncomingPropertyMessageView;
import com.ixvito.mtho2o.connection.msg.view.IncomingTextMessageView;
import com.ixvito.mtho2o.connection.msg.view.IncomingVoiceMessageView;
import com.ixvito.mtho2o.connection.msg.view.MessageView;
import com.ixvito.mtho2o.connection.msg.view.OutgoingImageMessageView;
import com.ixvito.mtho2o.connection.msg.view.OutgoingPropertyMessageView;
import com.ixvito.mtho2o.connection.msg.view.OutgoingTextMessageView;
import com.ixvito.mtho2o.connection.msg.view.OutgoingVoiceMessageView;
import com.ixvito.mtho2o.connection.msg.view.TimeBreakView;

public class MessageAdapter extends AbstractListAdapter<MessageRec> {
    
    /**
     * userInfo and conn are handed to the row view on each bind, so both should be set before the
     * list is shown.
     */
    protected MessagePeer userInfo;
    protected Connection conn;
    protected OnPropertyChangeListener propertyChangeListener;
    protected View.OnClickListener onHeaderClickListener;
    
    public void setOnHeaderClickListener(View.OnClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on the record at this position, not on the position itself.
        MessageRec msg = data.get(position);
        return deduceViewType(msg);
    }
    
    @Override
    public int getViewTypeCount() {
        // Android requires getItemViewType to return values below this count. deduceViewType
        // returns 0 to 8, so 9 covers them.
        return 9;
    }
    
    @Override
    protected View createOrUpdateView(int position, View convertView, MessageRec obj, ViewGroup parent) {
        // Listeners are attached only here, so a recycled view keeps the listeners it got when it
        // was created.
        if (convertView == null) {
            convertView = createViewByType(obj, parent);
            ((MessageView)convertView).setOnPropertyChangeListener(propertyChangeListener);
            ((MessageView)convertView).setOnHeaderClickListener(onHeaderClickListener);
        }
        else {
            ((MessageView)convertView).setReused(true);
        }
        ((MessageView)convertView).setData(obj);
        ((MessageView)convertView).setConnectionPair(userInfo, conn);
        return convertView;
    }
    
    // "o" marks an outgoing message; each message type gets an outgoing and an incoming view type
    private int deduceViewType(MessageRec m) {
        // The value stays 0 for TimeBreak rows and for any unlisted type, so those rows share one
        // recycled view type. For example, an outgoing voice message gives 5 and an incoming image
        // gives 4.
        int i = 0;
        switch (m.getRaw().getType()) {
        case TextMessage.TYPE:
            i = "o".equals(m.getIo()) ? 1 : 2;
            break;
        case VoiceMessage.TYPE:
            i = "o".equals(m.getIo()) ? 5 : 6;
            break;
        case ImageMessage.TYPE:
            i = "o".equals(m.getIo()) ? 3 : 4;
            break;
        case PropertyMessage.TYPE:
            i = m.getIo().equals("o") ? 7 : 8;
            break;
        }
        return i;
    }
    
    protected View createViewByType(MessageRec m, ViewGroup parent) {
        // This stays null when the raw type matches none of the cases.
        MessageView view = null;
        switch (m.getRaw().getType()) {
        case TextMessage.TYPE:
            view = "o".equals(m.getIo()) ? new OutgoingTextMessageView(parent.getContext()): new IncomingTextMessageView(parent.getContext());
            break;
        case VoiceMessage.TYPE:
            view = "o".equals(m.getIo()) ? new OutgoingVoiceMessageView(parent.getContext()): new IncomingVoiceMessageView(parent.getContext());
            break;
        case ImageMessage.TYPE:
            view = "o".equals(m.getIo()) ? new OutgoingImageMessageView(parent.getContext()): new IncomingImageMessageView(parent.getContext());
            break;
        case PropertyMessage.TYPE:
            view = "o".equals(m.getIo()) ? new OutgoingPropertyMessageView(parent.getContext()): new IncomingPropertyMessageView(parent.getContext());
            break;
        // Time-break rows ignore direction and use a single view class.
        case TimeBreak.TYPE:
            view = new TimeBreakView(parent.getContext());
            break;
        }
        return view;
    }
    
    public Connection getConnection() {
        return conn;
    }
    
    /**
     * The new pair reaches each visible row at its next bind, because createOrUpdateView passes it
     * on every call.
     */
    public void setConnectionPair(MessagePeer userInfo, Connection conn) {
        this.conn = conn;
        this.userInfo = userInfo;
    }
    
    public OnPropertyChangeListener getPropertyChangeListener() {
        return propertyChangeListener;
    }

    /**
     * This listener is attached only to views created after the call.
     */
    public void setPropertyChangeListener(OnPropertyChangeListener propertyChangeListener) {
        this.propertyChangeListener = propertyChangeListener;
    }

}
