package com.syvania.mobi.common.event;

import android.os.Bundle;

/**
 * What EventDispatcher hands to the handler registered for the key: the sender and its extras.
 */
public class Event {
    private String key;
    private Object source;
    private Bundle extra;

    public static Event make(String key, Object source, Bundle extra) {
        Event evt = new Event();
        evt.key = key;
        evt.source = source;
        evt.extra = extra;
        return evt;
    }

    public String getKey() {
        return key;
    }

    public Object getSource() {
        return source;
    }

    public Bundle getExtra() {
        return extra;
    }
}
