/*
 * Empty public class with no fields or methods.
 */
package com.ixvito.mtho2o.connection.msg.player;

public class MusicPlayer{

}
