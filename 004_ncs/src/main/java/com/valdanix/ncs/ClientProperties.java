/*
 * Holds the settings bound from the "cli" prefix: node id, device type and two idle timeouts, kept
 * as plain fields with getters and setters.
 */
package com.valdanix.ncs;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix="cli")
public class ClientProperties {
    private String nodeId; //默认为空
    private String deviceType; //设备类型
    /**
     * Passed as the reader-idle argument of Netty's IdleStateHandler in AbsClient, in seconds; 0
     * turns reader-idle detection off.
     */
    private int idleReadTime = 0; //读取超时时间 默认 0
    /**
     * Passed as the all-idle argument of the same handler; 0 turns it off.
     */
    private int idleTime = 0; //读写超时时间 默认 0

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getIdleReadTime() {
        return idleReadTime;
    }

    public void setIdleReadTime(int idleReadTime) {
        this.idleReadTime = idleReadTime;
    }

    public int getIdleTime() {
        return idleTime;
    }

    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }
}
