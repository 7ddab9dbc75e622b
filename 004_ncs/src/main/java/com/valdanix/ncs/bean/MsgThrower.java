/*
 * Publishes a message to the data topic wrapped in a CacheMsgWrap and keyed by its source device
 * id, through the synchronous publish of the shared service. Any exception is logged and
 * swallowed, so callers never see a failure.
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

@Component
public class MsgThrower {

    private static final Logger LOG = LoggerFactory.getLogger(MsgThrower.class);
    @Autowired
    CliConfig cliConfig;

    public void sendToQueue(IMsg msg) {
        try {
            String topic = DasTopic.getDasDataTopic();//获取数据topic
            CacheMsgWrap wrap = new CacheMsgWrap(msg);//将消息包装成缓存消息
            cliConfig.getSps().syncPublishMessage(topic, msg.getSourceDeviceId(), wrap);//发布

        } catch (Exception e) {
            LOG.error("sendToQueue error:{}", e.getMessage());
            e.printStackTrace();
        }
    }


}
