/*
 * An event that pairs a received message with the channel it arrived on, so an observer can reply
 * on that same channel.
 */
package com.valdanix.ncs.event;

import com.valdanix.das.msg.IMsg;

import io.netty.channel.Channel;

import org.springframework.context.ApplicationEvent;

/**
 * 通道上的消息
 */
public class ChannelMsgEvent extends ApplicationEvent {

    /**
     * Marked transient so that these fields are skipped if the event is serialized.
     */
    private final transient Channel channel;
    private final transient IMsg msg;

    public ChannelMsgEvent(Object source, Channel channel, IMsg msg) {
        super(source);
        this.channel = channel;
        this.msg = msg;
    }

    public Channel getChannel() {
        return channel;
    }

    public IMsg getMsg() {
        return msg;
    }
}
