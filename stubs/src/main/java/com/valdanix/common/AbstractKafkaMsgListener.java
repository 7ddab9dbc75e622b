/*
 * Stand-in for the maker's com.valdanix.common library, which is not published: only the members this project calls.
 */
package com.valdanix.common;

/**
 * A subscriber of topics: each message comes as its topic and its JSON text.
 */
public abstract class AbstractKafkaMsgListener {
    protected abstract void handleMessage(String topic, String jsonMsg);
}
