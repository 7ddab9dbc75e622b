/*
 * Stand-in for the maker's com.valdanix.das library, which is not published: only the members this project calls.
 */
package com.valdanix.das;

public class DasTopic {
    /**
     * the topic of the cloud's messages to the devices of one type
     */
    public static String getDasTopic(String deviceType) {
        return "das." + deviceType;
    }

    /**
     * the topic of the devices' data to the cloud
     */
    public static String getDasDataTopic() {
        return "das.data";
    }
}
