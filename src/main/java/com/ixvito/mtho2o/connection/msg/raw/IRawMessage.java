package com.ixvito.mtho2o.connection.msg.raw;

/**
 * 封装协议消息
 */
public interface IRawMessage {
}
