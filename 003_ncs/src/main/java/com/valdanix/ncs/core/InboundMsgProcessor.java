package com.valdanix.ncs.core;

import com.valdanix.das.msg.IMsg;

/**
 * 消息处理接口
 */
public interface InboundMsgProcessor {
    /**
     * 消息处理入口
     * @param msg
     * @return
     */
    boolean processInboundMsg(IMsg msg);
}
