/*
 * Prototype-scoped close listener that only logs the completed close future; each lookup from the
 * Spring context yields a fresh instance that keeps no state.
 */
package com.valdanix.ncs.core;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class DefaultChannelCloseListener implements ChannelFutureListener {
	private static final Logger LOG = LoggerFactory.getLogger(DefaultChannelCloseListener.class);



	@Override
	public void operationComplete(ChannelFuture future) throws Exception {
		// Logs the future's text only; it does not check whether the close succeeded.
		LOG.info("channel close is complete: {}", future.toString());
	}

}
