/*
 * Publishes a message to the DAS data topic, wrapped in CacheMsgWrap, with the source device id as
 * the Kafka key, so a device's messages share a key. Publishing is synchronous, and any exception
 * is logged and swallowed, so callers get no failure signal.
 */
package com.valdanix.ncs.bean;

import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.ncs.CliConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 消息推送
 */
@Component
public class MsgThrower {
    private static final Logger LOG = LoggerFactory.getLogger(MsgThrower.class);

    @Autowired
    private CliConfig cliConfig;

    public void sendToQueue(IMsg msg) {
        try {
            String topic = DasTopic.getDasDataTopic();
            CacheMsgWrap wrap = new CacheMsgWrap(msg);
            cliConfig.getSps().syncPublishMessage(topic, msg.getSourceDeviceId(), wrap);
        } catch (Exception e) {
            LOG.error(e.toString(), e);
        }
    }
}
