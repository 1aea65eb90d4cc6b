/*
 * Handles one dispatched event and returns a Bundle as its result.
 */
package com.syvania.mobi.common.event;

import android.os.Bundle;

public interface IEventHandler {
    public Bundle handle(Event evt);
}
