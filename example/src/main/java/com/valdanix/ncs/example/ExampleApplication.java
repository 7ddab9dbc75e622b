/*
 * Starts the Spring context, connects PlatformClient to a platform address built from required
 * properties, and subscribes to the DAS data topic to print each message that reaches the cloud.
 * It then opens a PooledClient to the same host and port and passes each standard-input line to
 * command until input ends. At that point it disposes the pool and exits the JVM with Spring's
 * exit code.
 */
package com.valdanix.ncs.example;

import com.alibaba.fastjson.JSON;
import com.valdanix.common.AbstractKafkaMsgListener;
import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.DeviceOtaMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.ncs.CliConfig;
import com.valdanix.ncs.dto.SupAddress;
import com.valdanix.ncs.msg.CmdMsg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.Environment;

/**
 * A gateway node: connects to the platform, prints what reaches the cloud, and reads cloud commands
 * from standard input.
 */
@SpringBootApplication(scanBasePackages = "com.valdanix")
public class ExampleApplication {

    public static void main(String[] args) throws IOException {
        ConfigurableApplicationContext ctx = SpringApplication.run(ExampleApplication.class, args);
        Environment env = ctx.getEnvironment();
        SupAddress platform = new SupAddress();
        // getRequiredProperty throws IllegalStateException when a key is missing, so startup stops
        // before connecting.
        platform.setIp(env.getRequiredProperty("platform.host"));
        platform.setPort(env.getRequiredProperty("platform.port", Integer.class));
        platform.setGnssCode(env.getRequiredProperty("platform.gnss-code", Long.class));
        // The gnss code set above becomes the ChannelCache key once the connect listener sees the
        // connection succeed.
        ctx.getBean(PlatformClient.class).connect(platform);

        CliConfig cliConfig = ctx.getBean(CliConfig.class);
        cliConfig.getSps().subscribeMessage(cliConfig.getGroupId(), new AbstractKafkaMsgListener() {
            @Override
            protected void handleMessage(String topic, String jsonMsg) {
                System.out.println("cloud <- " + JSON.parseObject(jsonMsg, CacheMsgWrap.class).getMsg());
            }
        }, List.of(DasTopic.getDasDataTopic()));

        PooledClient pool = PooledClient.create(ctx.getBean(LineMsgResolver.class), platform.getIp(), platform.getPort());
        pool.connect();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // readLine returns null at end of input, which ends the loop.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            command(ctx, pool, line);
        }
        pool.dispose();
        System.exit(SpringApplication.exit(ctx));
    }

    /**
     * "deviceId,code": a cloud command on the device type's DAS topic (code OTA: an OTA task);
     * "pool deviceId,code": the command sent by the pooled client.
     */
    static void command(ApplicationContext ctx, PooledClient pool, String line) {
        boolean pooled = line.startsWith("pool ");
        // Example: "pool 42,OTA" drops the 5-character prefix and splits into "42" and "OTA"; the
        // limit of 2 leaves any later commas inside the code.
        String[] command = line.substring(pooled ? 5 : 0).trim().split(",", 2);
        // A line without a comma splits into one element and gets the usage text instead.
        if (command.length < 2) {
            System.out.println("type deviceId,code or pool deviceId,code");
            return;
        }
        CliConfig cliConfig = ctx.getBean(CliConfig.class);
        String deviceType = cliConfig.getDeviceType();
        IMsg msg = CmdMsg.newMsgFromCloud(command[1], deviceType, command[0]);
        // Pooled commands go out through the pool, encoded by its resolver, and never become OTA
        // tasks.
        if (pooled) {
            pool.sendMessage(msg);
            return;
        }
        // Only the exact code OTA is replaced by a DeviceOtaMsg sent from the cloud to that
        // device.
        if ("OTA".equals(command[1])) {
            DeviceOtaMsg ota = new DeviceOtaMsg();
            ota.setSourceDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
            ota.setTargetDevice(deviceType, command[0]);
            ota.setMsgCode(command[1]);
            msg = ota;
        }
        cliConfig.getSps().syncPublishMessage(DasTopic.getDasTopic(deviceType), command[0], new CacheMsgWrap(msg));
    }
}
