/*
 * Stand-in for the maker's com.valdanix.das library, which is not published: only the members this project calls.
 */
package com.valdanix.das.msg;

/**
 * A message between two devices, each named by its type and id; the cloud is one of them (DeviceGuid).
 */
public abstract class AbstractDeviceMsg implements IMsg {
    private String sourceDeviceType;
    private String sourceDeviceId;
    private String targetDeviceType;
    private String targetDeviceId;
    private String msgCode;

    public void setSourceDevice(String deviceType, String deviceId) {
        this.sourceDeviceType = deviceType;
        this.sourceDeviceId = deviceId;
    }

    public void setTargetDevice(String deviceType, String deviceId) {
        this.targetDeviceType = deviceType;
        this.targetDeviceId = deviceId;
    }

    @Override
    public String getSourceDeviceType() {
        return sourceDeviceType;
    }

    @Override
    public String getSourceDeviceId() {
        return sourceDeviceId;
    }

    @Override
    public String getTargetDeviceType() {
        return targetDeviceType;
    }

    @Override
    public String getTargetDeviceId() {
        return targetDeviceId;
    }

    @Override
    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + msgCode + " " + sourceDeviceType + ":" + sourceDeviceId
                + " -> " + targetDeviceType + ":" + targetDeviceId + "]";
    }
}
