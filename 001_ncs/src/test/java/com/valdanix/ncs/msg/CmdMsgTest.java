/*
 * Checks the two CmdMsg factories. newMsgToCloud makes the given device the source and the cloud
 * (DeviceGuid's type and number) the target, newMsgFromCloud swaps the two sides, and both keep
 * the given code.
 */
package com.valdanix.ncs.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdanix.das.pojo.DeviceGuid;

import org.junit.jupiter.api.Test;

class CmdMsgTest {

    @Test
    void messagesToAndFromTheCloudNameTheDeviceOnOneSideAndTheCloudOnTheOther() {
        CmdMsg up = CmdMsg.newMsgToCloud("ACK", "TRUCK", "1001");
        assertEquals("ACK", up.getMsgCode());
        // Type and id are joined so that one assertion checks both, and a failure shows the whole
        // pair.
        assertEquals("TRUCK:1001", up.getSourceDeviceType() + ":" + up.getSourceDeviceId());
        assertEquals(DeviceGuid.getCloudType() + ":" + DeviceGuid.getCloudNum(), up.getTargetDeviceType() + ":" + up.getTargetDeviceId());

        CmdMsg down = CmdMsg.newMsgFromCloud("REBOOT", "TRUCK", "1001");
        assertEquals("REBOOT", down.getMsgCode());
        assertEquals("TRUCK:1001", down.getTargetDeviceType() + ":" + down.getTargetDeviceId());
        assertEquals(DeviceGuid.getCloudType() + ":" + DeviceGuid.getCloudNum(), down.getSourceDeviceType() + ":" + down.getSourceDeviceId());
    }
}
