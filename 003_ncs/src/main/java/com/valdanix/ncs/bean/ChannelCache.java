/*
 * Maps each device id to the Netty channel last put for it, in a map shared across threads.
 */
package com.valdanix.ncs.bean;

import io.netty.channel.Channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * 设备id到通道
 */
@Component
public class ChannelCache {
    private final Map<String, Channel> channels = new ConcurrentHashMap<>();

    public Channel get(String deviceId) {
        return channels.get(deviceId);
    }

    public void put(String deviceId, Channel channel) {
        // A repeated id replaces the earlier channel, and get returns null for an id never put.
        channels.put(deviceId, channel);
    }
}
