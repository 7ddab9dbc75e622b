/*
 * One handler instance, sharable across pipelines, wraps each decoded message and its channel in a
 * ChannelMsgEvent and posts it on a private Guava EventBus. Every observer registered through
 * registerInboundEventObserver then receives the message.
 */
package com.valdanix.ncs.core;

import com.google.common.eventbus.EventBus;
import com.valdanix.das.msg.IMsg;
import com.valdanix.ncs.event.ChannelMsgEvent;
import com.valdanix.ncs.observer.InboundEventObserver;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.springframework.stereotype.Component;

/**
 * 接收处理器：把收到的每条消息交给已注册的观察者
 */
@Component
@ChannelHandler.Sharable
public class InboundMsgHandler extends SimpleChannelInboundHandler<IMsg> {

    /**
     * Guava's plain EventBus calls subscribers on the posting thread, so observers run on the
     * channel's event loop while they handle a message.
     */
    private final EventBus eventBus = new EventBus();

    public void registerInboundEventObserver(InboundEventObserver inboundEventObserver) {
        eventBus.register(inboundEventObserver);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, IMsg msg) {
        eventBus.post(new ChannelMsgEvent(this, ctx.channel(), msg));
    }
}
