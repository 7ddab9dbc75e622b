/*
 * A Spring application event that carries one OTA task message to its listeners, which read it
 * through getOtaMsg.
 */
package com.valdanix.ncs.event;

import com.valdanix.das.msg.DeviceOtaMsg;

import org.springframework.context.ApplicationEvent;

/**
 * 新的OTA任务
 */
public class OtaNewTaskEvent extends ApplicationEvent {
    private final transient DeviceOtaMsg otaMsg;

    public OtaNewTaskEvent(Object source, DeviceOtaMsg otaMsg) {
        super(source);
        this.otaMsg = otaMsg;
    }

    public DeviceOtaMsg getOtaMsg() {
        return otaMsg;
    }
}
