/*
 * The connect listener used by PlatformClient. It supplies the configured device type to the base
 * listener and, on success, stores the channel in ChannelCache keyed by the platform's gnss code
 * as a string.
 */
package com.valdanix.ncs.example;

import com.valdanix.ncs.bean.ChannelCache;
import com.valdanix.ncs.core.DefaultChannelConnectListener;
import com.valdanix.ncs.dto.SupAddress;

import io.netty.channel.Channel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives every connect its own instance, because each instance holds the address
 * set on it.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class PlatformConnectListener extends DefaultChannelConnectListener {
    @Value("${cli.deviceType}")
    private String deviceType;
    @Autowired
    private ChannelCache channelCache;

    @Override
    protected String getDeviceType() {
        return deviceType;
    }

    @Override
    protected void onConnectSuccess(Channel channel, SupAddress address) {
        channelCache.put(address.getGnssCode().toString(), channel);
    }
}
