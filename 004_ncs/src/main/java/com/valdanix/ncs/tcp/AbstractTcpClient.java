/*
 * TCP client base that draws its channel pool from the shared per-address pool map. Subclasses
 * supply the resolver, frame decoder and observer that configure the pipeline. Construction builds
 * the pool handler, connect installs it and fetches or creates the pool, and dispose closes the
 * pool and removes it from the map.
 */
package com.valdanix.ncs.tcp;

import com.valdanix.ncs.core.ISimpleMsgResolver;
import com.valdanix.ncs.observer.InboundEventObserver;
import com.valdanix.ncs.pool.NcsChannelPoolHandler;
import com.valdanix.ncs.pool.NcsChannelPoolMap;

import io.netty.channel.pool.ChannelPool;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.net.InetSocketAddress;

public abstract class AbstractTcpClient extends AbstractClient {

    private NcsChannelPoolMap ncsChannelPoolMap = NcsChannelPoolMap.getNcsChannelPoolMap();

    private ChannelPool channelPool;

    private NcsChannelPoolHandler channelPoolHandler;

    private InetSocketAddress address;

    public AbstractTcpClient(String ipAddr, Integer port) {
        super(ipAddr, port);
        // bindSimpleMsgResolver and bindInboundEventObserver run inside this constructor, before
        // subclass field initializers, so they must not rely on subclass instance fields.
        initClient();
    }

    /**
     * 初始化客户端
     */
    private void initClient() {

        channelPoolHandler = new NcsChannelPoolHandler();
        // The decoder method is passed as a reference, so it runs on each bind rather than now.
        channelPoolHandler.withSimpleMsgResolver(bindSimpleMsgResolver())
                .withByteToMessageDecoder(this::bindByteToMessageDecoder)
                .withInboundEventObserver(bindInboundEventObserver());
    }

    /**
     * 绑定消息转换器
     */
    public abstract ISimpleMsgResolver bindSimpleMsgResolver();

    /**
     * 绑定字节消息解码器（每个新通道调用一次，返回新实例）
     */
    public abstract ByteToMessageDecoder bindByteToMessageDecoder();

    /**
     * 绑定通道消息处理监听器
     */
    public abstract InboundEventObserver bindInboundEventObserver();

    @Override
    public void connect() {
        address = new InetSocketAddress(this.ipAddr, this.port);
        // the pool made for this address takes this client's handler
        ncsChannelPoolMap.setChannelPoolHandler(channelPoolHandler);
        // If a pool for this address already exists, get returns it unchanged, without this
        // client's handler.
        this.channelPool = ncsChannelPoolMap.get(address);

    }

    @Override
    public void dispose() {

        if(channelPool != null) {
            channelPool.close();
            // a later client of this address gets a new pool, not the closed one; the key is the one connect resolved
            ncsChannelPoolMap.remove(address);
        }

    }

    public ChannelPool getChannelPool() {
        return channelPool;
    }
}
