/*
 * Abstract prototype-scoped listener for a connect future. On either outcome it reports the result
 * as an INTERNAL_CONNECT DeviceConnectionMsg through AbsMsgSender, and on success it then calls
 * onConnectSuccess. Subclasses supply the device type and the success handling. setAddress must be
 * called before the future completes, because operationComplete reads the address's GNSS code, and
 * prototype scope keeps that field per connection.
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
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public abstract class DefaultChannelConnectListener implements ChannelFutureListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultChannelConnectListener.class);

    protected SupAddress address;

    @Autowired
    private CliConfig cliConfig;
    @Autowired
    protected AbsMsgSender msgSender;

    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        Channel channel = future.channel();
        // Must be non-null, since toString is called on it in both branches.
        Long clientCode = address.getGnssCode();
        if (future.isSuccess()) {
            LOGGER.info("operationComplete - [{}] client connected. channel: {}", clientCode, channel);
            // The connected status is sent before onConnectSuccess, so the status event comes
            // before any subclass work on the channel.
            addPlatformConnectionMsg(channel, clientCode.toString(), true);
            onConnectSuccess(channel, address);
        } else {
            LOGGER.error("operationComplete - [{}] client not connected. peer: {}", clientCode, getPeerInfo(address));
            // The channel that never opened is still passed, so ChannelMsgEvent listeners receive
            // a non-null but unconnected channel on failure.
            addPlatformConnectionMsg(channel, clientCode.toString(), false);
        }
    }

    /**
     * 发送设备连接消息
     *
     * @param channel
     * @param sourcePlatformId
     */
    private void addPlatformConnectionMsg(Channel channel, String sourcePlatformId, Boolean result) {
        DeviceConnectionMsg dcMsg = new DeviceConnectionMsg();
        dcMsg.setSourceDevice(getDeviceType(), sourcePlatformId);
        dcMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        dcMsg.setConnected(result);
        dcMsg.setDasNodeId(cliConfig.getDasNodeId());
        // Marks these messages apart from AbsClient's connection messages, which set no message
        // code.
        dcMsg.setMsgCode("INTERNAL_CONNECT");
        msgSender.throwToInboundProcessor(channel, dcMsg);
    }

    /**
     * 返回设备类型
     * @return
     */
    protected abstract String getDeviceType();

    /**
     * 连接成功
     *
     * @param channel
     * @param address
     */
    protected abstract void onConnectSuccess(Channel channel, SupAddress address);

    public void setAddress(SupAddress address) {
        this.address = address;
    }

    /**
     * 连接信息
     *
     * @param address
     * @return
     */
    private String getPeerInfo(SupAddress address) {
        return address.getIp() + ":" + address.getPort();
    }
}
