/*
 * Declares two-way conversion between raw NIO byte buffers and message objects, decoding with the
 * channel context.
 */
package com.valdanix.ncs;

import com.valdanix.das.msg.IMsg;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;

public interface ISimpleMsgResolver {
	public List<IMsg> bufToMsg(ChannelHandlerContext ctx,ByteBuffer buf);

	public ByteBuffer msgToBuf(IMsg msg);
}
