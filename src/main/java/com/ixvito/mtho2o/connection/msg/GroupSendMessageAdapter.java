/*
 * Shows group-sent messages in a list through the base adapter's view creation. It marks each
 * record as incoming before its view is first built, attaches only the property listener, and
 * rebinds the record on every call.
 */
package com.ixvito.mtho2o.connection.msg;

import android.view.View;
import android.view.ViewGroup;

import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.connection.msg.view.MessageView;

public class GroupSendMessageAdapter extends MessageAdapter {

    @Override
    protected View createOrUpdateView(int position, View convertView,
            MessageRec obj, ViewGroup parent) {
        if (convertView == null) {
            // group-sent messages are always shown as incoming
            obj.setIo("i");
            // The direction is changed first so that createViewByType picks the incoming view
            // class.
            convertView = createViewByType(obj, parent);
            ((MessageView)convertView).setOnPropertyChangeListener(propertyChangeListener);
        }
        
        ((MessageView)convertView).setData(obj);
        
        return convertView;
    }
}
