/*
 * Client contract: connect, send any message type, then dispose.
 */
package com.valdanix.ncs;

public interface IClient {

    void connect();
    void dispose();

    <T> void sendMessage(T msg);
}
