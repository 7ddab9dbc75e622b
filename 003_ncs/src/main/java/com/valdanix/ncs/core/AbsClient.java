/*
 * Base for Netty TCP clients. start announces the node as connected, then builds an NIO Bootstrap
 * with keep-alive and a pipeline of idle detection, logging and subclass handlers. connect opens a
 * socket to a SupAddress and attaches the open and close listeners that the subclass supplies.
 * destroy announces the disconnect, then shuts down the event loop. Status messages travel through
 * AbsMsgSender as ChannelMsgEvent. The bootstrap only exists after start, so connect depends on
 * start having run.
 */
package com.valdanix.ncs.core;

import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.device.util.netty.NettyUtil;
import com.valdanix.ncs.CliConfig;
import com.valdanix.ncs.ClientProperties;
import com.valdanix.ncs.NettyConst;
import com.valdanix.ncs.bean.AbsMsgSender;
import com.valdanix.ncs.dto.SupAddress;
import com.valdanix.ncs.event.ServerConnectEvent;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.timeout.IdleStateHandler;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * 客户端公共类
 */
public abstract class AbsClient implements IClient {
    /**
     * Uses the runtime class, so log lines carry the concrete subclass name.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    protected ApplicationContext ctx;
    @Autowired
    protected CliConfig cliConfig;
    @Autowired
    protected ClientProperties clientProperties;
    @Autowired
    private AbsMsgSender msgSender;
    /**
     * Both fields stay null until start runs; destroy checks group for that case.
     */
    protected EventLoopGroup group;
    protected Bootstrap b;

    @Override
    @PostConstruct
    public void start() {
        // Overwrites the injected field with CliConfig's instance, the one that CliConfig's
        // startup checks validated.
        clientProperties = cliConfig.getClientProperties();
        // Runs before the event loop is created, so the node's connected status is announced
        // before any socket can open.
        onInitServer();
        logger.info("tcp client is starting……");

        // No thread count is passed, so Netty's default event-loop size applies.
        group = new NioEventLoopGroup();
        b = new Bootstrap();
        ChannelInitializer<SocketChannel> channelInitializer = getChannelInitializer(clientProperties);

        // No remote address is set here; each connect call supplies one, so one bootstrap serves
        // every connection this client opens.
        b.group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .handler(channelInitializer);
    }

    @PreDestroy
    public void destroy() {
        // Runs before the null check, so the disconnect status is published even if start failed
        // before the event loop existed.
        onDisposeServer();

        if (group == null) {
            return;
        }
        // The returned future is not awaited, so destroy can return while event-loop threads are
        // still finishing.
        group.shutdownGracefully();
        logger.info("destroy - gracefully shutdown.");
    }

    /**
     * 发送设备连接事件
     *
     * @param channel
     * @param sourcePlatformId 建立连接的设备id
     */
    protected void addPlatformConnectionMsg(Channel channel, String sourcePlatformId) {
        // Reports a device connection with connected fixed to true; the source type is read from
        // the channel through NettyUtil, and unlike the node message no terminal IP is set.
        DeviceConnectionMsg dcMsg = new DeviceConnectionMsg();
        dcMsg.setSourceDevice(NettyUtil.getDeviceType(channel), sourcePlatformId);
        dcMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        dcMsg.setConnected(true);
        dcMsg.setDasNodeId(clientProperties.getNodeId());
        msgSender.throwToInboundProcessor(channel, dcMsg);
    }

    protected abstract void buildChannelHandler(ChannelPipeline pipeline);

    protected ChannelInitializer<SocketChannel> getChannelInitializer(ClientProperties clientProperties) {
        return new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                // Arguments are reader, writer and all-idle times in seconds, and a writer time of
                // 0 disables that check. With idleReadTime 60 and idleTime 90, a READER_IDLE event
                // fires after 60 s without reads, and ALL_IDLE after 90 s without reads or writes.
                IdleStateHandler idleHandler = new IdleStateHandler(
                        clientProperties.getIdleReadTime(),
                        0,
                        clientProperties.getIdleTime());
                ChannelPipeline pipeline = ch.pipeline();
                // 心跳检测
                pipeline.addLast(NettyConst.IDLE_STATE_HANDLER_NAME, idleHandler);
                // netty日志到slf4j
                pipeline.addLast(NettyConst.LOG_HANDLER_NAME, new ExLoggingHandler(LogLevel.INFO));
                // Subclass handlers go after idle detection and logging, so they see the idle
                // events and traffic that pass through those two.
                buildChannelHandler(pipeline);
            }
        };
    }

    @Override
    public void connect(SupAddress address) {
        try {
            // Returns at once; a refused or unreachable peer is reported through the open
            // listener's future, not the catch block below.
            ChannelFuture openFuture = b.connect(address.getIp(), address.getPort());
            openFuture.addListener(getOpenFutureListener(address));

            // The channel exists on the future before the connect completes, so the close listener
            // can be attached right away.
            ChannelFuture closeFuture = openFuture.channel().closeFuture();
            closeFuture.addListener(getCloseFutureListener(address));
            logger.info("tcp client is connecting ...");
        } catch (Exception e) {
            logger.info("tcp client connect error: {}", e.getMessage(), e);
        }
    }

    protected abstract ChannelFutureListener getOpenFutureListener(SupAddress address);

    protected abstract ChannelFutureListener getCloseFutureListener(SupAddress address);

    private void sendDeviceConnectionMsg(boolean status) {
        DeviceConnectionMsg msg = new DeviceConnectionMsg();
        msg.setSourceDevice(cliConfig.getDasNodeId(), "CMD");
        msg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        msg.setConnected(status);
        msg.setDasNodeId(cliConfig.getDasNodeId());
        msg.setTerminalIp("0.0.0.0");
        msgSender.throwToInboundProcessor(null, msg);
    }

    /**
     * 初始化网关服务器
     */
    protected void onInitServer() {
        // Publishes a ServerConnectEvent for this node, then the matching status message;
        // onDisposeServer mirrors both with false.
        ctx.publishEvent(new ServerConnectEvent(this, cliConfig.getDasNodeId(), "0.0.0.0", 0, true));
        sendDeviceConnectionMsg(true);
    }

    /**
     * 销毁网关服务器
     */
    protected void onDisposeServer() {
        ctx.publishEvent(new ServerConnectEvent(this, cliConfig.getDasNodeId(), "0.0.0.0", 0, false));
        sendDeviceConnectionMsg(false);
    }
}
