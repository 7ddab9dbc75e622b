/*
 * Base for IClient implementations: stores the server's IP and port, unchecked, for subclasses to
 * use.
 */
package com.valdanix.ncs.tcp;

import com.valdanix.ncs.IClient;

public abstract class AbstractClient implements IClient {

    protected String ipAddr;

    protected Integer port;

    public AbstractClient(String ipAddr, Integer port) {
        this.ipAddr = ipAddr;
        this.port = port;
    }
}
