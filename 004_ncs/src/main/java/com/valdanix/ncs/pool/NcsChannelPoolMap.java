/*
 * Process-wide singleton that keeps one fixed-size channel pool per remote address, all sharing
 * one NIO event loop group and one base Bootstrap. A pool is created on the first get for an
 * address and takes whichever ChannelPoolHandler was set most recently.
 */
package com.valdanix.ncs.pool;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.pool.AbstractChannelPoolMap;
import io.netty.channel.pool.ChannelPool;
import io.netty.channel.pool.ChannelPoolHandler;
import io.netty.channel.pool.FixedChannelPool;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;

public class NcsChannelPoolMap extends AbstractChannelPoolMap<InetSocketAddress, ChannelPool> {

    private static final NcsChannelPoolMap NCS_CHANNEL_POOL_MAP = new NcsChannelPoolMap();

    private Bootstrap bootstrap = new Bootstrap();
    private ChannelPoolHandler channelPoolHandler;

    private NcsChannelPoolMap(){
        EventLoopGroup group = new NioEventLoopGroup();

        bootstrap.group(group).channel(NioSocketChannel.class)
                //SO_KEEPALIVE：一定时间内没有数据交互时，TCP底层会自动发送心跳检测报文
                .option(ChannelOption.SO_KEEPALIVE, true)
                //表示是否开启Nagle算法，true表示关闭，false表示开启，通俗地说，如果要求高实时性，有数据发送时就马上发送，就设置为true关闭，如果需要减少发送次数减少网络交互，就设置为false开启
                .option(ChannelOption.TCP_NODELAY,true);
    }

    /**
     * @param key 为channel的地址
     */
    @Override
    protected ChannelPool newPool(InetSocketAddress key) {
        // This allows at most one channel per address, and further acquires wait until it is
        // released. The handler is read here, so later setChannelPoolHandler calls do not affect
        // pools already made.
        return new FixedChannelPool(bootstrap.remoteAddress(key),channelPoolHandler,1);
    }

    public void setChannelPoolHandler(ChannelPoolHandler channelPoolHandler) {
        this.channelPoolHandler = channelPoolHandler;
    }

    public static NcsChannelPoolMap getNcsChannelPoolMap() {
        return NCS_CHANNEL_POOL_MAP;
    }

}
