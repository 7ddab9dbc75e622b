/*
 * Consumes the Kafka topic for this node's device type and routes each message. The subclass may
 * claim it as a command. OTA tasks become application events. Anything else is written to the
 * target device's cached Netty channel. It also turns connection-level messages into
 * ChannelMsgEvent so that inbound processors handle them the same way as device traffic. The
 * subscription is made once at bean initialisation, using the node id as consumer group.
 */
package com.valdanix.ncs.bean;

import com.alibaba.fastjson.JSON;
import com.valdanix.common.AbstractKafkaMsgListener;
import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.DeviceOtaMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.msg.MsgType;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.device.util.netty.NettyUtil;
import com.valdanix.ncs.CliConfig;
import com.valdanix.ncs.event.ChannelMsgEvent;
import com.valdanix.ncs.event.OtaNewTaskEvent;

import io.netty.channel.Channel;

import jakarta.annotation.PostConstruct;

import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public abstract class AbsMsgSender extends AbstractKafkaMsgListener {
    private static final Logger LOG = LoggerFactory.getLogger(AbsMsgSender.class);

    @Autowired
    private ApplicationContext ctx;
    @Autowired
    private CliConfig cliConfig;
    @Autowired
    ChannelCache channelCache;

    @PostConstruct
    protected void subscribe() {
        // The node id, not getGroupId, is the consumer group, so nodes with different ids each
        // receive every message on the topic.
        String groupId = cliConfig.getDasNodeId();
        // The topic depends only on the device type, which CliConfig has already checked is not
        // blank.
        String topic = DasTopic.getDasTopic(cliConfig.getDeviceType());
        ISubscribePublishService sps = cliConfig.getSps();
        sps.subscribeMessage(groupId, this, Collections.singletonList(topic));
        LOG.info("subscribe - end. groupId[{}] topic[{}]", groupId, topic);
    }

    public void throwToInboundProcessor(Channel channel, IMsg msg) {
        // The channel may be null; AbsClient passes null for node-level status messages that have
        // no socket.
        ctx.publishEvent(new ChannelMsgEvent(this, channel, msg));
    }

    /**
     * 处理消息
     *
     * @param topic
     * @param jsonMsg
     */
    @Override
    protected void handleMessage(String topic, String jsonMsg) {
        LOG.info("handleMessage - topic[{}] msg:{}", topic, jsonMsg);
        if (StringUtils.isBlank(jsonMsg)) {
            return;
        }
        // The payload must be the CacheMsgWrap JSON form, the same wrapper MsgThrower publishes; a
        // blank payload or a wrapper without an inner message is dropped without a log beyond the
        // line above.
        CacheMsgWrap wrap = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
        IMsg msg = wrap.getMsg();
        if (msg == null) {
            return;
        }

        // 控制消息
        if (handleCmdMsg(msg)) {
            LOG.info("handleMessage - is cmd msg. {}", jsonMsg);
            return;
        }

        // OTA
        if (msg.getMsgType().equals(MsgType.DeviceOta)) {
            // OTA messages are not written to a channel here; the cast assumes any message typed
            // DeviceOta is a DeviceOtaMsg.
            ctx.publishEvent(new OtaNewTaskEvent(this, (DeviceOtaMsg) msg));
            return;
        }

        // Reached only when the subclass did not claim the message as a command and it is not an
        // OTA task; the boolean result is not used, so a failed delivery is visible only in
        // sendMsg's log.
        sendMsg(msg);
    }

    /**
     * 处理控制消息
     *
     * @param msg
     * @return
     */
    protected abstract boolean handleCmdMsg(IMsg msg);

    /**
     * Looks up the channel first by device code alone, then by type plus code. For example, type
     * "GNSS" and code "123" try "123" and then "GNSS123". Returns false for a blank target, a
     * missing channel, or a failed write.
     */
    public boolean sendMsg(IMsg msg) {
        String targetDeviceType = msg.getTargetDeviceType();
        String targetDeviceCode = msg.getTargetDeviceId();
        // Built before the blank check; it is used only as the fallback cache key and in log
        // lines.
        String targetDeviceId = targetDeviceType + targetDeviceCode;
        if (StringUtils.isBlank(targetDeviceType) || StringUtils.isBlank(targetDeviceCode)) {
            LOG.error("sendMsg - target device info is blank. {}", msg);
            return false;
        }

        Channel channel = channelCache.get(targetDeviceCode);
        if (channel == null) {
            channel = channelCache.get(targetDeviceId);
        }
        if (channel == null) {
            LOG.warn("sendMsg - cannot find channel for deviceId: {}", targetDeviceId);
            return false;
        }
        boolean result = NettyUtil.writeDataR(channel, msg);
        LOG.info("send message result[{}]: {} -> {}, message: {}", result,
                msg.getSourceDeviceId(), targetDeviceId, msg);
        return result;
    }
}
