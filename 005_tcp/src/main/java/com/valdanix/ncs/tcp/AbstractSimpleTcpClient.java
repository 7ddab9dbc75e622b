package com.valdanix.ncs.tcp;

import io.netty.channel.Channel;
import io.netty.channel.ChannelException;
import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.FutureListener;

public abstract class AbstractSimpleTcpClient extends AbstractTcpClient {

    public AbstractSimpleTcpClient(String ipAddr, Integer port) {
        super(ipAddr, port);
    }

    public <T> void sendMessage(final T msg) {

        Future<Channel> futureChannel = getChannelPool().acquire();

        if (futureChannel == null){
            throw new ChannelException("channel is not open");
        }
        futureChannel.addListener((FutureListener<Channel>)  future -> {
            Channel channel = null;
            try {
                if (future.isSuccess()) {
                    channel = future.getNow();
                    if (channel.isOpen()) {
                        ChannelFuture channelFuture = channel.writeAndFlush(msg);
                        channelFuture.sync();
                    }
                }
            } finally {
                // hand the channel back to the pool once the write is done
                getChannelPool().release(channel);
            }
        });


    }
}
