/*
 * Generic contract for composing a message of type M through start, close and getMessage.
 */
package com.ixvito.mtho2o.connection.msg.composer;

public interface IMessageComposer<M> {
    public void start();
    public void close();
    public M getMessage();
}
