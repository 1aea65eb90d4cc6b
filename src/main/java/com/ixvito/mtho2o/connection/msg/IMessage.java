/*
 * Declares the sender, recipient, picture and numeric type of a chat message.
 */
package com.ixvito.mtho2o.connection.msg;

public interface IMessage {
    
    String getUserPic();
    String getTo();
    String getFrom();
    String getFromName();
    int getType();
}
