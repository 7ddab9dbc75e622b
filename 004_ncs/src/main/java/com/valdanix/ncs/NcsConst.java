/*
 * Shared constants: the names for handlers registered in a channel pipeline, and the bounds in
 * seconds for read/write idle timeouts.
 */
package com.valdanix.ncs;

public class NcsConst {

    public static final String IDLE_STATE_HANDLER_NAME = "idleStateHandler";
    public static final String LOG_HANDLER_NAME = "logHandler";
    /**
     * NcsChannelPoolHandler adds the inbound message handler under this name.
     */
    public static final String INBOUND_MSG_HANDLER_NAME = "inboundMsgHandler";
    public static final String DATA_SAVE_HANDLER_NAME = "dataSaveHandler";

    /**
     * 读写超时的最短时间（单位：秒）
     */
    public static final int MIN_IDLETIME = 30;

    /**
     * 读写超时的最长时间（单位：秒）
     */
    public static final int MAX_IDLETIME = 3600;
}
