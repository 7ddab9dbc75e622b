/*
 * Sends a message over a pooled TCP channel without blocking: it acquires a channel from the
 * inherited pool, then writes, flushes and releases it once acquisition completes.
 */
package com.valdanix.ncs.tcp;

import io.netty.channel.Channel;
import io.netty.channel.ChannelException;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.FutureListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSimpleTcpClient extends AbstractTcpClient {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractSimpleTcpClient.class);

    public AbstractSimpleTcpClient(String ipAddr, Integer port) {
        super(ipAddr, port);
    }

    public <T> void sendMessage(final T msg) {

        Future<Channel> futureChannel = getChannelPool().acquire();

        // A null future is rejected synchronously as a closed channel, before any listener is
        // attached.
        if (futureChannel == null){
            throw new ChannelException("channel is not open");
        }
        futureChannel.addListener((FutureListener<Channel>)  future -> {
            Channel channel = null;
            try {
                if (future.isSuccess()) {
                    channel = future.getNow();
                    if (channel.isOpen()) {
                        // Write failures are fired through the channel pipeline, because
                        // sendMessage returns before the write completes.
                        channel.writeAndFlush(msg).addListener(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE);
                    }
                } else {
                    LOG.error("acquire channel failed, message not sent: {}", msg, future.cause());
                }
            } finally {
                // hand the channel back to the pool; the write is queued on it already
                if (channel != null) {
                    // Release runs in finally, so an acquired channel goes back to the pool
                    // whether it was closed or the write is still pending.
                    getChannelPool().release(channel);
                }
            }
        });


    }
}
