/*
 * Routes each event to the handler registered for its key and returns that handler's Bundle;
 * dispatch throws when no handler exists for the key.
 */
package com.syvania.mobi.common.event;

import java.util.HashMap;
import java.util.Map;

public class EventDispatcher {
    private Map<String, IEventHandler> handlers = new HashMap<String, IEventHandler>();

    public Object dispatch(Event evt) {
        IEventHandler handler = handlers.get(evt.getKey());
        if (handler == null) {
            throw new RuntimeException("No Handler was defined for this event: " + evt.getKey());
        }
        return handler.handle(evt);
    }

    public void register(String key, IEventHandler handler) {
        // A later registration for the same key replaces the earlier handler.
        handlers.put(key, handler);
    }
}
