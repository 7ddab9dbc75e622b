/*
 * Stand-in for the maker's com.valdanix.das library, which is not published: only the members this project calls.
 */
package com.valdanix.das.msg;

/**
 * A new firmware update task for the target device.
 */
public class DeviceOtaMsg extends AbstractDeviceMsg {
    @Override
    public MsgType getMsgType() {
        return MsgType.DeviceOta;
    }
}
