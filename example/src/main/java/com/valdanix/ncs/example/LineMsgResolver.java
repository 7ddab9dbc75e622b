/*
 * Converts between messages and the platform's line protocol. The frame decoder hands over one
 * line, and bufToMsg splits it at the first comma into a device id and a code, producing a message
 * to the cloud. msgToBuf writes the target device id, a comma, the code and a newline.
 */
package com.valdanix.ncs.example;

import com.valdanix.das.msg.IMsg;
import com.valdanix.ncs.core.ISimpleMsgResolver;
import com.valdanix.ncs.msg.CmdMsg;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The platform's protocol: one text line "deviceId,code" per message, both ways.
 */
@Component
public class LineMsgResolver implements ISimpleMsgResolver {
    private final String deviceType;

    public LineMsgResolver(@Value("${cli.deviceType}") String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buffer) {
        // Example: "7,PING" yields device "7" and code "PING", with the configured device type;
        // trim removes any leftover line ending or spaces.
        String[] line = StandardCharsets.UTF_8.decode(buffer).toString().trim().split(",", 2);
        return List.of(CmdMsg.newMsgToCloud(line[1], deviceType, line[0]));
    }

    /**
     * @return the line, unflipped: SimpleEncoder flips it
     */
    @Override
    public ByteBuffer msgToBuf(IMsg msg) {
        byte[] line = (msg.getTargetDeviceId() + "," + msg.getMsgCode() + "\n").getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(line.length).put(line);
    }
}
