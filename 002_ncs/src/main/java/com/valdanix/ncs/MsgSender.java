/*
 * A Spring component that overrides the base sender's command hook to return false for every
 * message.
 */
package com.valdanix.ncs;

import com.valdanix.das.msg.IMsg;
import com.valdanix.ncs.bean.AbsMsgSender;

import org.springframework.stereotype.Component;

@Component
public class MsgSender extends AbsMsgSender {

	@Override
	protected boolean handleCmdMsg(IMsg msg) {
		return false;
	}

}
