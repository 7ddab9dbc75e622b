/*
 * A channel-pool handler that acts only when the pool creates a channel, handing that channel's
 * pipeline to the subclass to bind its handlers; acquire and release do nothing.
 */
package com.valdanix.ncs.pool;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.pool.ChannelPoolHandler;

/**
 * @desc : 链接创建时绑定处理器
 */
public abstract class AbstractNcsChannelPoolHandler implements ChannelPoolHandler {

    @Override
    public void channelReleased(Channel ch) {
    }

    @Override
    public void channelAcquired(Channel ch) {
    }

    @Override
    public void channelCreated(Channel ch) {
        bindChannelHandler(ch.pipeline());
    }

    public abstract void bindChannelHandler(ChannelPipeline pipeline);
}
