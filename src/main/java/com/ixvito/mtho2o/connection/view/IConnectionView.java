/*
 * Lets the adapter pass an unread count to either row type.
 */
package com.ixvito.mtho2o.connection.view;

public interface IConnectionView {

    void setUnreads(Integer unreads);

}
