/*
 * Encodes outgoing IMsg objects into Netty byte buffers by delegating to an ISimpleMsgResolver.
 * The resolver is set by Spring injection or by the setter.
 */
package com.valdanix.ncs.core;

import com.valdanix.das.msg.IMsg;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.nio.ByteBuffer;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Sharable lets one instance sit in many pipelines; it holds no per-channel state, only the
 * resolver reference.
 */
@Component
@ChannelHandler.Sharable
public class SimpleEncoder extends MessageToMessageEncoder<IMsg> {

    private static final Logger logger = LoggerFactory.getLogger(SimpleEncoder.class);
    @Autowired
    protected ISimpleMsgResolver simpleMsgResolver;

    @Override
    protected void encode(ChannelHandlerContext ctx, IMsg msg, List<Object> out) throws Exception {

        // With no message or no resolver, nothing is added to out, so nothing is written for that
        // message.
        if(msg == null || simpleMsgResolver == null) {
            return;
        }
        try {
            ByteBuffer buffer = simpleMsgResolver.msgToBuf(msg);
            // flip expects the resolver to return the buffer still in write mode: after writing 10
            // bytes its position is 10, and flip sets position 0 and limit 10.
            buffer.flip();
            out.add(Unpooled.copiedBuffer(buffer));
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    public void setSimpleMsgResolver(ISimpleMsgResolver simpleMsgResolver) {
        this.simpleMsgResolver = simpleMsgResolver;
    }
}
