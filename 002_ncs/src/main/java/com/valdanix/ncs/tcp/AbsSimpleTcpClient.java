/*
 * Assembles the Netty pipeline for TCP clients from a frame decoder that each subclass supplies
 * plus the shared, Spring-injected decoder, inbound handler and encoder. Inbound bytes are first
 * cut into frames and then turned into messages before they reach the inbound handler.
 */
package com.valdanix.ncs.tcp;

import com.valdanix.ncs.NettyConst;
import com.valdanix.ncs.core.AbsClient;
import com.valdanix.ncs.core.InboundMsgHandler;
import com.valdanix.ncs.core.SimpleDecoder;
import com.valdanix.ncs.core.SimpleEncoder;

import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.ByteToMessageDecoder;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbsSimpleTcpClient extends AbsClient {

	public static final String MSG_DECODER_HANDLER_NAME = "msgDecoderHandler";
	public static final String FRAME_DECODER_HANDLER_NAME = "frameDecoderHandler";
	public static final String MSG_ENCODER_HANDLER_NAME = "msgEncoderHandler";

	@Autowired
	protected SimpleDecoder simpleDecoder;
	@Autowired
	protected InboundMsgHandler inboundMsgHandler;
	@Autowired
	protected SimpleEncoder simpleEncoder;

	/**
	 * Netty's ByteToMessageDecoder holds per-channel state and is not sharable by default, so this
	 * should return a fresh instance on each call.
	 */
	protected abstract ByteToMessageDecoder getFrameDecoder();

	@Override
	protected void buildChannelHandler(ChannelPipeline pipeline) {
		// The frame decoder must come first so the message decoder only ever receives whole
		// frames.
		pipeline.addLast(FRAME_DECODER_HANDLER_NAME, getFrameDecoder());
		pipeline.addLast(MSG_DECODER_HANDLER_NAME, simpleDecoder);
		pipeline.addLast(NettyConst.INBOUND_MSG_HANDLER_NAME, inboundMsgHandler);
		pipeline.addLast(MSG_ENCODER_HANDLER_NAME, simpleEncoder);
	}

}
