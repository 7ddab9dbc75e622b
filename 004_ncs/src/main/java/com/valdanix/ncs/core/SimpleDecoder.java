/*
 * Turns each inbound framed ByteBuf into zero or more IMsg objects by passing its NIO view to the
 * injected resolver. Every decoded message is then forwarded down the pipeline.
 */
package com.valdanix.ncs.core;

import com.valdanix.das.msg.IMsg;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ChannelHandler.Sharable
public class SimpleDecoder extends MessageToMessageDecoder<ByteBuf> {

	@Autowired
	protected ISimpleMsgResolver simpleMsgResolver;

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
		// With no resolver, the frame is dropped and nothing is forwarded.
		if (simpleMsgResolver == null) {
			return;
		}
		try {
			// The base class releases the ByteBuf after decode returns, so the resolver must
			// finish reading the buffer within this call.
			List<IMsg> msgList = simpleMsgResolver.bufToMsg(ctx, msg.nioBuffer());
			if (msgList != null && !msgList.isEmpty()) {
				out.addAll(msgList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSimpleMsgResolver(ISimpleMsgResolver simpleMsgResolver) {
		this.simpleMsgResolver = simpleMsgResolver;
	}
}
