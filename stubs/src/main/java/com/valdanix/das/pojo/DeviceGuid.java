/*
 * Stand-in for the maker's com.valdanix.das library, which is not published: only the members this project calls.
 */
package com.valdanix.das.pojo;

/**
 * The cloud as a device: its type and number.
 */
public class DeviceGuid {
    public static String getCloudType() {
        return "CLOUD";
    }

    public static String getCloudNum() {
        return "0";
    }
}
