/*
 * Prototype-scoped Spring bean that only logs when a channel's close future completes, so each
 * connection can get its own instance. Netty calls the listener only after completion, so isDone
 * is always true in the log line.
 */
package com.valdanix.ncs.core;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class DefaultChannelCloseListener implements ChannelFutureListener {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultChannelCloseListener.class);

    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        LOG.info("channel close, done[{}] channel: {}", future.isDone(), future.channel());
    }
}
