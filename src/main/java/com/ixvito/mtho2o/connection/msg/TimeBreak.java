/*
 * A list-only message of type 9 that holds a timestamp, which defaults to the moment of
 * construction, for separator rows.
 */
package com.ixvito.mtho2o.connection.msg;

import java.util.Date;

public class TimeBreak extends AbstractMessage {
    
    public final static int TYPE = 9;
    
    private int type = TYPE;
    private Date createdTime = new Date();

    @Override
    public int getType() {
        return type;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }
}
