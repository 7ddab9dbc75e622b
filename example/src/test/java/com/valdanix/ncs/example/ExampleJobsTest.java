/*
 * Each test starts the example application with Spring Boot, records every application event in a
 * queue, and plays the platform with a ServerSocket on a free loopback port. connect() points
 * PlatformClient at that port, accepts the connection and waits until ChannelCache holds device
 * 1001, so that commands given through ExampleApplication.command reach the accepted socket. await
 * consumes the queue in order and drops whatever does not match, so each test's waits must follow
 * the order in which events are published. What the application prints is read back from the
 * captured output and polled with eventually.
 */
package com.valdanix.ncs.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.valdanix.common.AbstractKafkaMsgListener;
import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.ncs.CliConfig;
import com.valdanix.ncs.bean.ChannelCache;
import com.valdanix.ncs.dto.SupAddress;
import com.valdanix.ncs.event.ChannelMsgEvent;
import com.valdanix.ncs.event.OtaNewTaskEvent;
import com.valdanix.ncs.event.ServerConnectEvent;
import com.valdanix.ncs.msg.CmdMsg;

import io.netty.channel.Channel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The jobs of the library, through the example's classes, with a loopback server socket as the platform.
 */
@ExtendWith(OutputCaptureExtension.class)
class ExampleJobsTest {
    /**
     * Filled by the listener registered in start() on whatever thread publishes; a blocking queue
     * lets the test thread wait with a timeout.
     */
    private final BlockingQueue<ApplicationEvent> events = new LinkedBlockingQueue<>();
    private ServerSocket platform;
    private ConfigurableApplicationContext ctx;

    @BeforeEach
    void openPlatform() throws IOException {
        // Port 0 lets the system pick a free port, which is read back with getLocalPort; the
        // socket is bound to loopback only, with a backlog of 50.
        platform = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // With this timeout, accept() throws after 5 s when no client connects, so the test fails
        // instead of hanging.
        platform.setSoTimeout(5000);
    }

    @AfterEach
    void close() throws IOException {
        if (ctx != null) {
            ctx.close();
        }
        platform.close();
    }

    @Test
    void startAnnouncesTheNodeAndClosingTakesItDown() throws Exception {
        ctx = start();
        // The node's announcement is a ServerConnectEvent followed by a connection message with no
        // code; await drops what comes before a match, so this order matters.
        assertTrue(await(ServerConnectEvent.class, e -> true).isConnected());
        assertTrue(awaitConnectionMsg(null).isConnected());
        Socket connection = connect();

        ctx.close();
        assertFalse(await(ServerConnectEvent.class, e -> true).isConnected());
        assertFalse(awaitConnectionMsg(null).isConnected());
        // read() gives -1 at end of stream, which means the client closed its side of the
        // connection.
        assertEquals(-1, connection.getInputStream().read(), "the event loop is shut down");
    }

    @Test
    void aBlankDeviceTypeStopsTheStart() {
        // An empty command-line value overrides the property; the failure arrives wrapped, so the
        // validation message is read from the root cause.
        Exception e = assertThrows(Exception.class, () -> start("--cli.deviceType="));
        assertEquals("deviceType can not be blank", ExceptionUtils.getRootCause(e).getMessage());
    }

    @Test
    void connectingCachesTheChannelAndARefusalIsThrownToo(CapturedOutput output) throws Exception {
        ctx = start();
        connect();
        DeviceConnectionMsg up = awaitConnectionMsg("INTERNAL_CONNECT");
        assertTrue(up.isConnected());
        // 1001 is the gnss code set in address(), which comes back as the device id.
        assertEquals("TRUCK:1001", up.getSourceDeviceType() + ":" + up.getSourceDeviceId());

        // Opening and then closing a socket yields a port with no listener, so a connection to it
        // is refused.
        ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        closed.close();
        ctx.getBean(PlatformClient.class).connect(address(closed.getLocalPort()));
        // A refusal is thrown with the same INTERNAL_CONNECT code, with connected false.
        assertFalse(awaitConnectionMsg("INTERNAL_CONNECT").isConnected());
        eventually(() -> output.getOut().contains("channel close, done[true]"), "the close is logged");
    }

    @Test
    void cloudCommandsReachThePlatformButOtaTasksAndUnknownDevicesDoNot(CapturedOutput output) throws Exception {
        ctx = start();
        BufferedReader platformIn = reader(connect());

        ExampleApplication.command(ctx, null, "1001,OTA");
        ExampleApplication.command(ctx, null, "7,REBOOT");
        ExampleApplication.command(ctx, null, "1001,REBOOT");

        // The OTA command was given first, so getting REBOOT as the first line shows that the OTA
        // command never reached the platform.
        assertEquals("1001,REBOOT", platformIn.readLine(), "the first and only line the platform gets");
        assertEquals("1001", await(OtaNewTaskEvent.class, e -> true).getOtaMsg().getTargetDeviceId());
        // This is checked without waiting, so it counts on the command for device 7 having been
        // handled before the REBOOT line arrived.
        assertTrue(output.getOut().contains("cannot find channel for deviceId: TRUCK7"));
    }

    @Test
    void platformMessagesReachTheDataTopic() throws Exception {
        ctx = start();
        BlockingQueue<IMsg> data = new LinkedBlockingQueue<>();
        // The subscription is made before the platform writes, so the ACK has a listener when it
        // is published.
        ctx.getBean(CliConfig.class).getSps().subscribeMessage("test", new AbstractKafkaMsgListener() {
            @Override
            protected void handleMessage(String topic, String jsonMsg) {
                // CacheMsgWrap restores the message as its own class, which lets the instanceof
                // CmdMsg test below work.
                data.add(JSON.parseObject(jsonMsg, CacheMsgWrap.class).getMsg());
            }
        }, List.of(DasTopic.getDasDataTopic()));
        Socket connection = connect();

        connection.getOutputStream().write("1001,ACK\n".getBytes(StandardCharsets.UTF_8));
        IMsg msg;
        // Any message before the first CmdMsg is skipped; each poll waits up to 5 s, and a timeout
        // fails the test.
        do {
            msg = data.poll(5, TimeUnit.SECONDS);
            assertNotNull(msg, "no message on the data topic");
        } while (!(msg instanceof CmdMsg));
        // A line from the platform becomes a message from the device, TRUCK:1001, to the cloud,
        // CLOUD:0.
        assertEquals("ACK TRUCK:1001 -> CLOUD:0", msg.getMsgCode() + " " + msg.getSourceDeviceType() + ":"
                + msg.getSourceDeviceId() + " -> " + msg.getTargetDeviceType() + ":" + msg.getTargetDeviceId());
    }

    @Test
    void thePooledClientSendsThroughThePoolAndHearsTheReply(CapturedOutput output) throws Exception {
        ctx = start();
        LineMsgResolver resolver = ctx.getBean(LineMsgResolver.class);
        String host = platform.getInetAddress().getHostAddress();
        // A client made outside Spring, reusing the application's resolver and pointed at the same
        // platform port.
        PooledClient pool = PooledClient.create(resolver, host, platform.getLocalPort());
        PooledClient.create(null, host, 1); // built before the first connects, never connected
        pool.connect();

        ExampleApplication.command(ctx, pool, "pool 1001,PING");
        Socket connection = accept();
        assertEquals("1001,PING", reader(connection).readLine());

        connection.getOutputStream().write("1001,PONG\n".getBytes(StandardCharsets.UTF_8));
        // The expected text is PooledClient's prefix followed by the message's toString: its code,
        // source and target.
        eventually(() -> output.getOut().contains("pool <- CmdMsg[PONG TRUCK:1001 -> CLOUD:0]"), "the observer prints the reply");

        // The closeFuture assertion below holds only if this acquired channel is the one to the
        // socket that the server closes next.
        Channel pooled = pool.getChannelPool().acquire().get(5, TimeUnit.SECONDS);
        connection.close();
        assertTrue(pooled.closeFuture().await(5, TimeUnit.SECONDS));
        // The channel is released after it closed, so the next command finds no live channel, and
        // the accept below shows that a new one was opened.
        pool.getChannelPool().release(pooled);
        ExampleApplication.command(ctx, pool, "pool 1001,PING");
        connection = accept();
        assertEquals("1001,PING", reader(connection).readLine(), "the pool opens another channel");

        // dispose() closes the pooled connection, so the platform reads end of stream.
        pool.dispose();
        assertEquals(-1, connection.getInputStream().read(), "the pool is closed");
        // A new client for the same host and port must open its own connection and not reuse the
        // disposed pool.
        pool = PooledClient.create(resolver, host, platform.getLocalPort());
        pool.connect();
        ExampleApplication.command(ctx, pool, "pool 1001,PING");
        assertEquals("1001,PING", reader(accept()).readLine(), "a new client of the address gets a new pool");
        pool.dispose();
    }

    @Test
    void aPoolThatCannotConnectReportsTheLostMessage(CapturedOutput output) throws Exception {
        ctx = start();
        ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        closed.close();
        PooledClient pool = PooledClient.create(ctx.getBean(LineMsgResolver.class),
                platform.getInetAddress().getHostAddress(), closed.getLocalPort());
        pool.connect();

        ExampleApplication.command(ctx, pool, "pool 1001,PING");
        // The lost message reads CLOUD:0 -> TRUCK:1001, a command from the cloud to the device,
        // the reverse of the PONG reply.
        eventually(() -> output.getOut().contains("message not sent: CmdMsg[PING CLOUD:0 -> TRUCK:1001]"), "the failure is logged");
        pool.dispose();
    }

    private ConfigurableApplicationContext start(String... args) {
        // Listeners added to the builder hear every event of the run, including those published
        // while the context is still starting.
        return new SpringApplicationBuilder(ExampleApplication.class)
                .listeners((ApplicationListener<ApplicationEvent>) events::add)
                .run(args);
    }

    /**
     * Gnss code 1001 is what the tests expect back as the device id and as the ChannelCache key.
     */
    private SupAddress address(int port) {
        SupAddress address = new SupAddress();
        address.setIp(platform.getInetAddress().getHostAddress());
        address.setPort(port);
        address.setGnssCode(1001L);
        return address;
    }

    private Socket connect() throws IOException, InterruptedException {
        ctx.getBean(PlatformClient.class).connect(address(platform.getLocalPort()));
        Socket connection = accept();
        // connect() returns only once the channel is cached under 1001, so commands sent right
        // after it find the channel.
        eventually(() -> ctx.getBean(ChannelCache.class).get("1001") != null, "the channel is cached");
        return connection;
    }

    private Socket accept() throws IOException {
        Socket connection = platform.accept();
        connection.setSoTimeout(5000);
        return connection;
    }

    private static BufferedReader reader(Socket connection) throws IOException {
        return new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
    }

    /**
     * the next event of the type that matches, passing over the others
     */
    private <T> T await(Class<T> type, Predicate<T> matches) throws InterruptedException {
        while (true) {
            // Events passed over are dropped for good, so a later await cannot see them.
            ApplicationEvent event = events.poll(5, TimeUnit.SECONDS);
            // poll gives null after 5 s with nothing queued, and the test then fails, naming the
            // awaited type.
            assertNotNull(event, "no " + type.getSimpleName());
            if (type.isInstance(event) && matches.test(type.cast(event))) {
                return type.cast(event);
            }
        }
    }

    /**
     * the next connection message thrown to the inbound processor with the given code (null: the node's)
     */
    private DeviceConnectionMsg awaitConnectionMsg(String msgCode) throws InterruptedException {
        // Objects.equals makes a null msgCode match only messages whose code is null.
        IMsg msg = await(ChannelMsgEvent.class, e -> e.getMsg() instanceof DeviceConnectionMsg
                && Objects.equals(msgCode, e.getMsg().getMsgCode())).getMsg();
        return assertInstanceOf(DeviceConnectionMsg.class, msg);
    }

    private static void eventually(BooleanSupplier condition, String what) throws InterruptedException {
        // The condition is checked up to 50 times, 100 ms apart (about 5 s). If it is true at the
        // third check, the loop ends after two sleeps, and the assertion after the loop checks it
        // once more.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean(), what);
    }
}
