package com.valdanix.ncs.example;

import com.valdanix.ncs.core.ISimpleMsgResolver;
import com.valdanix.ncs.event.ChannelMsgEvent;
import com.valdanix.ncs.observer.InboundEventObserver;
import com.valdanix.ncs.tcp.AbstractSimpleTcpClient;

import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.LineBasedFrameDecoder;

/**
 * A client of the platform through the channel pool; it prints what the platform sends back.
 */
public abstract class PooledClient extends AbstractSimpleTcpClient implements InboundEventObserver {

    PooledClient(String ipAddr, Integer port) {
        super(ipAddr, port);
    }

    /**
     * AbstractTcpClient binds the resolver in its constructor, before a field of this class is set,
     * so the resolver comes in as a captured variable.
     */
    public static PooledClient create(ISimpleMsgResolver resolver, String ipAddr, Integer port) {
        return new PooledClient(ipAddr, port) {
            @Override
            public ISimpleMsgResolver bindSimpleMsgResolver() {
                return resolver;
            }
        };
    }

    @Override
    public ByteToMessageDecoder bindByteToMessageDecoder() {
        return new LineBasedFrameDecoder(1024);
    }

    @Override
    public InboundEventObserver bindInboundEventObserver() {
        return this;
    }

    @Override
    public void observerChannelMsgEvent(ChannelMsgEvent channelMsgEvent) {
        System.out.println("pool <- " + channelMsgEvent.getMsg());
    }
}
