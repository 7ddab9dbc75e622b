/*
 * Stand-in for the maker's com.valdanix.das library, which is not published: only the members this project calls.
 */
package com.valdanix.das.msg;

/**
 * A device, a platform or a node that connects to or leaves the cloud.
 */
public class DeviceConnectionMsg extends AbstractDeviceMsg {
    private boolean connected;
    private String dasNodeId;
    private String terminalIp;

    @Override
    public MsgType getMsgType() {
        return MsgType.DeviceConnection;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setDasNodeId(String dasNodeId) {
        this.dasNodeId = dasNodeId;
    }

    public void setTerminalIp(String terminalIp) {
        this.terminalIp = terminalIp;
    }

    @Override
    public String toString() {
        return super.toString() + " connected=" + connected;
    }
}
