/*
 * A Netty LoggingHandler created at a chosen log level; it adds nothing to the superclass.
 */
package com.valdanix.ncs.core;

import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

/**
 * netty日志：slf4j在类路径上时，netty的日志经slf4j输出
 */
public class ExLoggingHandler extends LoggingHandler {
    public ExLoggingHandler(LogLevel level) {
        super(level);
    }
}
