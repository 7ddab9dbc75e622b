/*
 * Builds the handler chain for each pooled channel: an outbound encoder, then a frame decoder, a
 * message decoder and the inbound message handler. Collaborators are set through chained
 * with-methods. The same encoder, decoder and inbound handler objects go into every pipeline this
 * handler binds, while the frame decoder comes new from a supplier on each bind. The resolver and
 * the supplier must be set before any channel is bound.
 */
package com.valdanix.ncs.pool;

import com.google.common.base.Preconditions;
import com.valdanix.ncs.NcsConst;
import com.valdanix.ncs.core.ISimpleMsgResolver;
import com.valdanix.ncs.core.InboundMsgHandler;
import com.valdanix.ncs.core.SimpleDecoder;
import com.valdanix.ncs.core.SimpleEncoder;
import com.valdanix.ncs.observer.InboundEventObserver;

import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.function.Supplier;

/**
 * @desc : 用于处理链接初始化和预留（获取）的时候触发的事件
 */
public class NcsChannelPoolHandler extends AbstractNcsChannelPoolHandler {

    /**
     * pipeline处理器名称：msgEncoderHandler（消息编码器）
     */
    private static final String MSG_ENCODER_HANDLER_NAME = "msgEncoderHandler";

    /**
     * pipeline处理器名称：msgDecoderHandler（消息解码器）
     */
    private static final String MSG_DECODER_HANDLER_NAME = "msgDecoderHandler";

    /**
     * pipeline处理器名称：frameDecoderHandler（帧解码器）
     */
    private static final String FRAME_DECODER_HANDLER_NAME = "frameDecoderHandler";

    /**
     * This is a supplier rather than an instance because a ByteToMessageDecoder keeps per-channel
     * cumulation state.
     */
    private Supplier<ByteToMessageDecoder> byteToMessageDecoder;

    private InboundMsgHandler inboundMsgHandler = new InboundMsgHandler();

    private SimpleDecoder simpleDecoder = new SimpleDecoder();

    private SimpleEncoder simpleEncoder = new SimpleEncoder();

    private ISimpleMsgResolver simpleMsgResolver;

    /**
     * The encoder is added first, nearest the head. Outbound writes travel from tail to head, so
     * messages written by the later handlers still reach it, while inbound bytes pass through the
     * frame decoder, message decoder and inbound handler in the order added.
     */
    @Override
    public void bindChannelHandler(ChannelPipeline pipeline) {

        // This check and the one in bindMsgResolver throw NullPointerException at bind time when
        // the decoder supplier or the resolver was never set.
        Preconditions.checkNotNull(byteToMessageDecoder, "ByteToMessageDecoder is null");
        bindMsgResolver();
        // 编码器
        pipeline.addLast(MSG_ENCODER_HANDLER_NAME, simpleEncoder);

        //接收方根据协议反向进行拆包粘包（先拆包粘包后解码）
        pipeline.addLast(FRAME_DECODER_HANDLER_NAME, byteToMessageDecoder.get());

        //接收方解码器
        pipeline.addLast(MSG_DECODER_HANDLER_NAME, simpleDecoder);

        //接收处理器（处理接收到的消息）（要放到最后）
        pipeline.addLast(NcsConst.INBOUND_MSG_HANDLER_NAME, inboundMsgHandler);

    }

    /**
     * Runs on every bind, so both codecs use the resolver set most recently.
     */
    private void bindMsgResolver() {
        Preconditions.checkNotNull(simpleMsgResolver, "SimpleMsgResolver is null");
        simpleDecoder.setSimpleMsgResolver(simpleMsgResolver);
        simpleEncoder.setSimpleMsgResolver(simpleMsgResolver);
    }

    public NcsChannelPoolHandler withByteToMessageDecoder(Supplier<ByteToMessageDecoder> byteToMessageDecoder) {
        this.byteToMessageDecoder = byteToMessageDecoder;
        return this;
    }

    public NcsChannelPoolHandler withInboundMsgHandler(InboundMsgHandler inboundMsgHandler) {

        // Null keeps the default instance, unlike the resolver and supplier setters, which store
        // null and leave it to the bind-time check.
        if(inboundMsgHandler != null) {
            this.inboundMsgHandler = inboundMsgHandler;
        }
        return this;
    }

    public NcsChannelPoolHandler withSimpleDecoder(SimpleDecoder simpleDecoder) {

        if(simpleDecoder != null) {
            this.simpleDecoder = simpleDecoder;
        }
        return this;
    }

    public NcsChannelPoolHandler withSimpleEncoder(SimpleEncoder simpleEncoder) {
        if(simpleEncoder != null) {
            this.simpleEncoder = simpleEncoder;
        }
        return this;
    }

    public NcsChannelPoolHandler withSimpleMsgResolver(ISimpleMsgResolver simpleMsgResolver) {
        this.simpleMsgResolver = simpleMsgResolver;
        return this;
    }

    /**
     * Registers on the inbound handler current at call time, so call this after
     * withInboundMsgHandler; a handler swapped in later lacks the observer.
     */
    public NcsChannelPoolHandler withInboundEventObserver(InboundEventObserver inboundEventObserver) {
        inboundMsgHandler.registerInboundEventObserver(inboundEventObserver);
        return this;
    }
}
