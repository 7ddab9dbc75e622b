/*
 * A Spring application event reporting a node's id, address and port, and whether it went online
 * or offline; only the connected flag has a getter.
 */
package com.valdanix.ncs.event;

import org.springframework.context.ApplicationEvent;

/**
 * 节点上线、下线
 */
public class ServerConnectEvent extends ApplicationEvent {
    private final String nodeId;
    private final String ip;
    private final int port;
    private final boolean connected;

    public ServerConnectEvent(Object source, String nodeId, String ip, int port, boolean connected) {
        super(source);
        this.nodeId = nodeId;
        this.ip = ip;
        this.port = port;
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
