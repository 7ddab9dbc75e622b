/*
 * A Spring-managed TCP client of the platform that frames its input by newline and forwards every
 * message it observes to the cloud queue through MsgThrower. On each connect it gets a fresh
 * PlatformConnectListener carrying that connect's address. start registers this client as an
 * observer on the shared InboundMsgHandler, but only after the superclass has started.
 */
package com.valdanix.ncs.example;

import com.valdanix.ncs.bean.MsgThrower;
import com.valdanix.ncs.core.DefaultChannelCloseListener;
import com.valdanix.ncs.dto.SupAddress;
import com.valdanix.ncs.event.ChannelMsgEvent;
import com.valdanix.ncs.observer.InboundEventObserver;
import com.valdanix.ncs.tcp.AbsSimpleTcpClient;

import io.netty.channel.ChannelFutureListener;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.LineBasedFrameDecoder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The client of the remote platform: each message it reads goes on to the cloud.
 */
@Component
public class PlatformClient extends AbsSimpleTcpClient implements InboundEventObserver {
    @Autowired
    private MsgThrower msgThrower;

    @Override
    public void start() {
        super.start();
        inboundMsgHandler.registerInboundEventObserver(this);
    }

    @Override
    public void stop() {
        destroy();
    }

    @Override
    protected ByteToMessageDecoder getFrameDecoder() {
        // A line longer than 1024 bytes makes the decoder raise TooLongFrameException.
        return new LineBasedFrameDecoder(1024);
    }

    @Override
    protected ChannelFutureListener getOpenFutureListener(SupAddress address) {
        // Because the listener bean is prototype-scoped, each getBean call returns a new instance,
        // so setting this address cannot overwrite another connection's.
        PlatformConnectListener listener = ctx.getBean(PlatformConnectListener.class);
        listener.setAddress(address);
        return listener;
    }

    @Override
    protected ChannelFutureListener getCloseFutureListener(SupAddress address) {
        return ctx.getBean(DefaultChannelCloseListener.class);
    }

    @Override
    public void observerChannelMsgEvent(ChannelMsgEvent channelMsgEvent) {
        msgThrower.sendToQueue(channelMsgEvent.getMsg());
    }
}
