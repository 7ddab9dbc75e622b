/*
 * Fixed names under which handlers are added to a channel pipeline, so they can be found by name.
 */
package com.valdanix.ncs;

/**
 * 常量
 */
public class NettyConst {
    public static final String IDLE_STATE_HANDLER_NAME = "idleStateHandler";
    public static final String LOG_HANDLER_NAME = "logHandler";
    public static final String INBOUND_MSG_HANDLER_NAME = "inboundMsgHandler";
}
