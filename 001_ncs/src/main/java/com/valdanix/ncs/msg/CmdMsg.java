/*
 * Builds command messages that carry a command code string, with static factories that pin the
 * cloud as the target (to cloud) or the source (from cloud). Each factory chains into a shorter
 * overload, so the cloud endpoint is always set first and the message code and far-end device are
 * added on top.
 */
package com.valdanix.ncs.msg;

import com.valdanix.das.msg.AbstractDeviceMsg;
import com.valdanix.das.msg.MsgType;
import com.valdanix.das.pojo.DeviceGuid;

public class CmdMsg extends AbstractDeviceMsg {
    private String cmdCode;

    @Override
    public MsgType getMsgType() {
        // Reports Undefine whatever command code is set.
        return MsgType.Undefine;
    }

    public String getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(String cmdCode) {
        this.cmdCode = cmdCode;
    }

    /**
     * The target is already the cloud from the chained call, so only the source is filled in here.
     */
    public static CmdMsg newMsgToCloud(String msgCode, String sourceDeviceType, String sourceDeviceId) {
        CmdMsg msg = newMsgToCloud(msgCode);
        msg.setSourceDevice(sourceDeviceType, sourceDeviceId);
        return msg;
    }

    public static CmdMsg newMsgToCloud(String msgCode) {
        CmdMsg msg = newMsgToCloud();
        msg.setMsgCode(msgCode);
        return msg;
    }

    public static CmdMsg newMsgToCloud() {
        CmdMsg msg = new CmdMsg();
        // The source device is left unset unless a caller sets it afterwards.
        msg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        return msg;
    }

    /**
     * Mirrors newMsgToCloud: the cloud becomes the source and the caller supplies the target
     * device.
     */
    public static CmdMsg newMsgFromCloud(String msgCode, String targetDeviceType, String targetDeviceId) {
        CmdMsg msg = newMsgFromCloud(msgCode);
        msg.setTargetDevice(targetDeviceType, targetDeviceId);
        return msg;
    }

    public static CmdMsg newMsgFromCloud(String msgCode) {
        CmdMsg msg = newMsgFromCloud();
        msg.setMsgCode(msgCode);
        return msg;
    }

    public static CmdMsg newMsgFromCloud() {
        CmdMsg msg = new CmdMsg();
        msg.setSourceDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        return msg;
    }
}
