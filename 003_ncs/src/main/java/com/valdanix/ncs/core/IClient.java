/*
 * Lifecycle contract for a TCP client: start it, connect it to addresses, stop it.
 */
package com.valdanix.ncs.core;

import com.valdanix.ncs.dto.SupAddress;

/**
 * 客户端
 */
public interface IClient {
    void start();

    void stop();

    void connect(SupAddress address);
}
