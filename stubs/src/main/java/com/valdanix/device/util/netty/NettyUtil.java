/*
 * Stand-in for the maker's com.valdanix.device library, which is not published: only the members this project calls.
 */
package com.valdanix.device.util.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.util.AttributeKey;

public class NettyUtil {
    public static final AttributeKey<String> DEVICE_TYPE = AttributeKey.valueOf("deviceType");

    /**
     * writes and flushes the message, and waits for the write
     *
     * @return whether it was written
     */
    public static boolean writeDataR(Channel channel, Object msg) {
        if (!channel.isActive()) {
            return false;
        }
        ChannelFuture future = channel.writeAndFlush(msg).awaitUninterruptibly();
        return future.isSuccess();
    }

    public static String getDeviceType(Channel channel) {
        return channel.attr(DEVICE_TYPE).get();
    }
}
