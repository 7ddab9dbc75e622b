/*
 * Stand-in for the maker's com.valdanix.das library, which is not published: only the members this project calls.
 */
package com.valdanix.das.msg;

public enum MsgType {
    Undefine, DeviceConnection, DeviceOta
}
