package com.ixvito.mtho2o.connection.msg;

import java.io.Serializable;

/**
 * Sender and receiver fields shared by every message. Each subclass keeps its own "type" field so
 * that the stored JSON names its type for MessageConverter.
 */
public abstract class AbstractMessage implements IMessage, Serializable {

    private static final long serialVersionUID = 1L;

    private String userPic;
    private String to;
    private String from;
    private String fromName;

    @Override
    public abstract int getType();

    @Override
    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    @Override
    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }
}
