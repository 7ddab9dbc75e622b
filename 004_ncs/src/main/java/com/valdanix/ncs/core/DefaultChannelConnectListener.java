/*
 * Abstract prototype-scoped listener for one connect attempt. When the attempt finishes it reports
 * the outcome as an "INTERNAL_CONNECT" connection message for the platform named by the address's
 * GNSS code. On success it also hands the channel to the subclass. setAddress must be called
 * before the listener fires, because both paths read the address.
 */
package com.valdanix.ncs.core;

import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.ncs.CliConfig;
import com.valdanix.ncs.bean.AbsMsgSender;
import com.valdanix.ncs.dto.SupAddress;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public abstract class DefaultChannelConnectListener implements ChannelFutureListener {
	private static final Logger LOG = LoggerFactory.getLogger(DefaultChannelConnectListener.class);
	/**
	 * One address per instance; prototype scope gives each connect attempt its own listener and
	 * address.
	 */
	protected SupAddress address;
	@Autowired
	private CliConfig cliConfig;
	@Autowired
	protected AbsMsgSender msgSender;

	@Override
	public void operationComplete(ChannelFuture future) throws Exception {
		Channel channel = future.channel();
		// On failure only the false status is sent and onConnectSuccess is skipped.
		if (future.isSuccess()) {
			LOG.info("tcp client connect to {}", channel.remoteAddress());
			addPlatformConnectionMsg(channel, address.getGnssCode().toString(), true);
			onConnectSuccess(channel, address);
		} else {
			LOG.error("tcp client connect to {}, failed!", channel.remoteAddress());
			addPlatformConnectionMsg(channel, address.getGnssCode().toString(), false);
		}
	}
	
	/** 添加平台连接状态消息*/
	private void addPlatformConnectionMsg(Channel channel, String sourcePlatformId, Boolean result) {
		DeviceConnectionMsg dcMsg  = new DeviceConnectionMsg();
		// The source type comes from the subclass, not from the channel as in
		// AbsClient.addPlatformConnectionMsg.
		dcMsg.setSourceDevice(getDeviceType(), sourcePlatformId);
		dcMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
		dcMsg.setConnected(result);
		dcMsg.setDasNodeId(cliConfig.getDasNodeId());
		dcMsg.setMsgCode("INTERNAL_CONNECT");
		msgSender.throwToInboundProcessor(channel,dcMsg);
	}
	
	protected abstract String getDeviceType();

	protected abstract void onConnectSuccess(Channel channel, SupAddress address);


	public void setAddress(SupAddress address) {
		this.address = address;
	}



}
