/*
 * Carries commands from this node's Kafka topic down to device TCP channels. At startup it
 * subscribes to the topic derived from the node id. Each incoming JSON message is unwrapped and
 * offered to the subclass first; a device OTA message then becomes an OtaNewTaskEvent, and any
 * other message is written to the channel found in the shared ChannelCache. It also republishes
 * inbound channel messages as Spring events.
 */
package com.valdanix.ncs.bean;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Strings;
import com.valdanix.common.AbstractKafkaMsgListener;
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

import java.util.Arrays;

import javax.annotation.PostConstruct;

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
		String nodeId = cliConfig.getDasNodeId();
		String topic = DasTopic.getDasNodeTopic(nodeId);
		// Subscribes with the configured group id and registers this listener for a single topic.
		cliConfig.getSps().subscribeMessage(cliConfig.getGroupId(), this, Arrays.asList(topic));
	}

	/**
	 * Returns false without writing when the target type or id is empty or no channel is cached;
	 * otherwise returns the write result.
	 */
	public boolean sendMsg(IMsg msg) {
		String targetDeviceType = msg.getTargetDeviceType();
		String targetDeviceId = msg.getTargetDeviceId();
		if (Strings.isNullOrEmpty(targetDeviceType)) {
			LOG.warn("sendMsg error: targetDeviceType is null or empty");
			return false;
		}
		if (Strings.isNullOrEmpty(targetDeviceId)) {
			LOG.warn("sendMsg error: targetDeviceId is null or empty");
			return false;
		}
		// Looks up the bare device id first, then type followed by id; for type "A" and id "7" it
		// tries "7", then "A7".
		Channel channel = channelCache.get(targetDeviceId);
		if (channel == null) {
			channel = channelCache.get(targetDeviceType + targetDeviceId);
		}
		if (channel == null) {
			LOG.warn("sendMsg error. can't find channel for deviceId: {}", targetDeviceId);
			return false;
		}
		boolean result = NettyUtil.writeDataR(channel, msg);
		LOG.info("send message result[{}]: {} -> {} \n message: {}", result, msg.getSourceDeviceId(), targetDeviceId, msg);
		return result;
	}

	protected void handleMessage(String topic, String jsonMsg) {
		if (jsonMsg == null) {
			return;
		}
		CacheMsgWrap msg = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
		IMsg cmd = msg.getMsg();
		if (cmd == null) return;
		// A true result from the subclass ends processing, so neither the OTA event nor the send
		// happens.
		if (handleCmdMsg(cmd)) return;
		LOG.info("getMsgFromCache:{}", cmd);
		if (cmd.getMsgType().equals(MsgType.DeviceOta)) {
			ctx.publishEvent(new OtaNewTaskEvent(this, (DeviceOtaMsg)cmd));
			return;
		}

		// Any send failure is logged inside sendMsg; its result is not checked here.
		sendMsg(cmd);
	}

	// 返回 true 表示消息已由子类处理，不再下发
	protected abstract boolean handleCmdMsg(IMsg cmd);

	/**
	 * The channel may be null, as with the node-level connection messages sent from AbsClient.
	 */
	public void throwToInboundProcessor(Channel channel, IMsg msg) {
		ctx.publishEvent(new ChannelMsgEvent(this, channel, msg));
	}
}
