/*
 * Stand-in for the maker's com.valdanix.common library, which is not published: only the members this project calls.
 */
package com.valdanix.common;

import com.alibaba.fastjson2.JSON;
import com.valdanix.common.service.ISubscribePublishService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.stereotype.Service;

/**
 * An in-process topic bus in place of Kafka: each message goes as JSON to every listener of its topic,
 * on the bus's own thread.
 */
@Service("kafkaSPS")
public class KafkaSubscribePublishService implements ISubscribePublishService {
    private final Map<String, List<AbstractKafkaMsgListener>> listeners = new ConcurrentHashMap<>();
    private final ExecutorService bus = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "kafkaSPS");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void subscribeMessage(String groupId, AbstractKafkaMsgListener listener, List<String> topics) {
        for (String topic : topics) {
            listeners.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(listener);
        }
    }

    @Override
    public void syncPublishMessage(String topic, String key, Object msg) {
        String json = JSON.toJSONString(msg);
        bus.execute(() -> listeners.getOrDefault(topic, List.of()).forEach(l -> l.handleMessage(topic, json)));
    }
}
