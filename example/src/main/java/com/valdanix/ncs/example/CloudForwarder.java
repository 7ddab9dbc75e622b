package com.valdanix.ncs.example;

import com.valdanix.ncs.bean.MsgThrower;
import com.valdanix.ncs.event.ChannelMsgEvent;
import com.valdanix.ncs.event.OtaNewTaskEvent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * The inbound processor: what the library throws to it (the connection messages) goes on to the cloud.
 * A listener bean, not an @EventListener, so that it hears the messages thrown while the client starts.
 */
@Component
public class CloudForwarder implements ApplicationListener<ChannelMsgEvent> {
    @Autowired
    private MsgThrower msgThrower;

    @Override
    public void onApplicationEvent(ChannelMsgEvent event) {
        msgThrower.sendToQueue(event.getMsg());
    }

    @EventListener
    public void onOtaNewTask(OtaNewTaskEvent event) {
        System.out.println("OTA task: " + event.getOtaMsg());
    }
}
