/*
 * Stand-in for the maker's com.valdanix.common library, which is not published: only the members this project calls.
 */
package com.valdanix.common.service;

import com.valdanix.common.AbstractKafkaMsgListener;

import java.util.List;

public interface ISubscribePublishService {
    void subscribeMessage(String groupId, AbstractKafkaMsgListener listener, List<String> topics);

    void syncPublishMessage(String topic, String key, Object msg);
}
