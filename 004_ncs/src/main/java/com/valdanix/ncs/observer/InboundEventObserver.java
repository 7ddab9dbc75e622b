package com.valdanix.ncs.observer;

import com.google.common.eventbus.Subscribe;
import com.valdanix.ncs.event.ChannelMsgEvent;

public interface InboundEventObserver {

    @Subscribe
    void observerChannelMsgEvent(ChannelMsgEvent channelMsgEvent);
}
