/*
 * Converts between raw ByteBuffers and IMsg objects; one buffer may yield several messages.
 */
package com.valdanix.ncs.core;

import com.valdanix.das.msg.IMsg;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;

public interface ISimpleMsgResolver {

    List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buffer);

    ByteBuffer msgToBuf(IMsg msg);
}
