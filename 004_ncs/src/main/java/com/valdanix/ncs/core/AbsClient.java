/*
 * Base for a Netty TCP client whose subclasses supply the pipeline handlers and the connect and
 * close listeners. On start it announces the node as connected, through a Spring event and a
 * connection message, then builds an NIO event loop group and a Bootstrap with keep-alive. Each
 * new channel gets idle detection and logging before the subclass handlers. connect uses the
 * Bootstrap, so it must come after start; destroy announces disconnection and shuts the group
 * down.
 */
package com.valdanix.ncs.core;

import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.device.util.netty.NettyUtil;
import com.valdanix.ncs.CliConfig;
import com.valdanix.ncs.ClientProperties;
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

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public abstract class AbsClient implements IClient {
	protected final Logger LOG = LoggerFactory.getLogger(getClass());

	@Autowired
	protected ApplicationContext ctx;
	@Autowired
	protected CliConfig cliConfig;
	@Autowired
	protected ClientProperties clientProperties;

	protected boolean isRunning;
	@Autowired
	private AbsMsgSender msgSender;

	protected EventLoopGroup group;

	protected Bootstrap b;

	@PostConstruct
	@Override
	public void start() {
		// Overwrites the injected field with the instance held by CliConfig; this is the object
		// the channel initializer reads timeouts from.
		clientProperties = cliConfig.getClientProperties();
		// The connected announcement is sent before the group and Bootstrap exist, so it does not
		// wait for any socket.
		onInitServer();
		LOG.info("tcp client is starting……");
		group = new NioEventLoopGroup();
		b = new Bootstrap();
		// Built once here; its initChannel runs again for every channel the Bootstrap opens.
		ChannelInitializer<SocketChannel> channelInitializer = getChannelInitializer(clientProperties);
		b.group(group).channel(NioSocketChannel.class)
		.option(ChannelOption.SO_KEEPALIVE,true)
		.handler(channelInitializer);
	}

	@PreDestroy
	public void destroy() {
		onDisposeServer();
		// The group is still null when start stopped before creating it; the disconnect
		// announcement above has already been sent.
		if(group==null){
			return;
		}
		LOG.info("tcp client disConnected, closed gracefully.");
		group.shutdownGracefully();
	}

	/** 添加平台连接上来消息*/
	protected void addPlatformConnectionMsg(Channel channel, String sourcePlatformId) {
		DeviceConnectionMsg dcMsg  = new DeviceConnectionMsg();
		dcMsg.setSourceDevice(NettyUtil.getDeviceType(channel), sourcePlatformId);
		dcMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
		dcMsg.setConnected(true);
		dcMsg.setDasNodeId(clientProperties.getNodeId());
		msgSender.throwToInboundProcessor(channel,dcMsg);
	}

	protected abstract void buildChannelHandler(ChannelPipeline pipeline);

	/**
	 * 创建链接管道初始化器
	 */
    protected ChannelInitializer<SocketChannel> getChannelInitializer(final ClientProperties clientProperties){
        return new ChannelInitializer<SocketChannel>() {
			// 注册接收Handler链
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
            	//使用IdleStateHandler来控制超时
            	IdleStateHandler idleHandler = new IdleStateHandler(clientProperties.getIdleReadTime(), 0,clientProperties.getIdleTime());
                ChannelPipeline pipeline = ch.pipeline();
                pipeline.addLast("idleStateHandler",idleHandler);
                pipeline.addLast("logHandler",new ExLoggingHandler(LogLevel.INFO));
                // Subclass handlers are added last, after the idle and logging handlers.
                buildChannelHandler(pipeline);
            }
        };	
    }
    
	public void connect(SupAddress address) {
		try {

			// The connect is asynchronous; a listener added after the future completes is still
			// called by Netty, so attaching it here does not miss the outcome.
			ChannelFuture openFuture = b.connect(address.getIp(), address.getPort());
			openFuture.addListener(getOpenFutureListener(address));

			// The close listener is attached to the new channel right away, so it runs whenever
			// this connection closes.
			ChannelFuture closeFuture = openFuture.channel().closeFuture();
			closeFuture.addListener(getCloseFutureListener(address));

			LOG.info("tcp client connected successfully.");
		} catch (Exception e) {
			LOG.info("tcp client connected error: {}",e.getMessage());
			e.printStackTrace();
		}
	}
	
	protected abstract ChannelFutureListener getOpenFutureListener(SupAddress address);

	protected abstract ChannelFutureListener getCloseFutureListener(SupAddress address);
	
	
	/**
	 * Builds a node-level status message with source (node id, "CMD") aimed at the cloud target
	 * and sends it with no channel.
	 */
	private void sendDeviceConnectionMsg(boolean status){
		DeviceConnectionMsg msg = new DeviceConnectionMsg();
		msg.setSourceDevice(cliConfig.getDasNodeId(), "CMD");
		msg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
		msg.setConnected(status);
		msg.setDasNodeId(cliConfig.getDasNodeId());
		msg.setTerminalIp("0.0.0.0");
		msgSender.throwToInboundProcessor(null, msg);
	}

	protected void onInitServer() {
		ctx.publishEvent(new ServerConnectEvent(this, cliConfig.getDasNodeId(), "0.0.0.0", 0, true));
		sendDeviceConnectionMsg(true);
	}

	protected void onDisposeServer() {
		ctx.publishEvent(new ServerConnectEvent(this, cliConfig.getDasNodeId(), "0.0.0.0", 0, false));
		sendDeviceConnectionMsg(false);
	}



}
