/*
 * Builds a MessageRec step by step, keeping its stored message string and raw message object in
 * step from whichever one is given. forSend marks the record outgoing, and build stamps only the
 * creation time. isRecForConnection matches a record to a connection by innerId when the record
 * has one, and by friendId otherwise.
 */
package com.ixvito.mtho2o.connection.msg.db;

import com.ixvito.mtho2o.connection.chat.MessageConverter;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.IMessage;

import java.util.Date;

public class MessageRecBuilder {
    
    public MessageRec rec;
    
    public MessageRecBuilder() {
        this.rec = new MessageRec();
    }
    
    public MessageRecBuilder setConnection(String userId, String friendId) {
        this.rec.setUserId(userId);
        this.rec.setFriendId(friendId);
        return this;
    }
    
    /**
     * Unlike the two-string overload, this one also copies innerId, which group matching relies
     * on.
     */
    public MessageRecBuilder setConnection(Connection conn) {
        this.rec.setUserId(conn.getUserId());
        this.rec.setFriendId(conn.getFriendId());
        this.rec.setInnerId(conn.getInnerId());
        return this;
    }
    
    /**
     * The object is serialized with MessageConverter so that the string and the raw object
     * describe the same message.
     */
    public MessageRecBuilder setMessage(IMessage m) {
        this.rec.setMessage(new MessageConverter().convertToString(m));
        this.rec.setRaw(m);
        return this;
    }
    
    public MessageRecBuilder setMessage(String m) {
        this.rec.setMessage(m);
        this.rec.setRaw(new MessageConverter().convertToObject(m));
        return this;
    }
    
    public MessageRecBuilder forSend() {
        this.rec.setIo("o");
        return this;
    }
    
    public MessageRec build() {
        // Each call restamps createdTime on the same shared record.
        this.rec.setCreatedTime(new Date());
        return this.rec;
    }
    
    public static boolean isRecForConnection(Connection conn, MessageRec rec) {
        // A nonzero innerId marks a group record, which matches on innerId alone; otherwise the
        // record matches on friendId.
        return rec.getInnerId() != 0 ? (rec.getInnerId() == conn.getInnerId()) : rec.getFriendId().equals(conn.getFriendId());
    }
}
