/*
 * Spring configuration bean that binds ClientProperties and gives other beans the node id, device
 * type, Kafka group id, the central cache service and the Kafka publish/subscribe service. At
 * startup it checks the properties, the node id and the device type, and aborts context creation
 * if any is missing. Callers can therefore use these values without their own null checks.
 */
package com.valdanix.ncs;

import com.google.common.base.Preconditions;
import com.valdanix.common.config.SpsKafkaProperties;
import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.util.redis.ICentralCacheService;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Client配置
 */
@Configuration
@EnableConfigurationProperties(ClientProperties.class)
public class CliConfig {
    @Autowired
    ClientProperties clientProperties;
    @Autowired
    ICentralCacheService ccs;
    @Autowired
    SpsKafkaProperties kafkaProperties;
    /**
     * Injected by bean name, so the publish/subscribe implementation registered as "kafkaSPS" is
     * the one used by every sender and publisher that goes through this config.
     */
    @Resource(name = "kafkaSPS")
    ISubscribePublishService sps;

    @PostConstruct
    private void init() {
        // checkNotNull throws NullPointerException and checkState throws IllegalStateException, so
        // a missing node id or a blank device type fails startup instead of surfacing later as an
        // empty Kafka topic or group.
        Preconditions.checkNotNull(clientProperties, "clientProperties can not be null");
        Preconditions.checkNotNull(clientProperties.getNodeId(), "cli.nodeId can not be null");
        Preconditions.checkState(StringUtils.isNotBlank(this.getDeviceType()), "deviceType can not be blank");
    }

    @PreDestroy
    private void dispose() {
    }

    /**
     * Comes from the Kafka properties and differs from getDasNodeId, which AbsMsgSender uses as
     * its consumer group.
     */
    public String getGroupId() {
        return kafkaProperties.getGroupId();
    }

    /**
     * cli节点ID
     */
    public String getDasNodeId() {
        return clientProperties.getNodeId();
    }

    public String getDeviceType() {
        return clientProperties.getDeviceType();
    }

    public ClientProperties getClientProperties() {
        return clientProperties;
    }

    public ICentralCacheService getCcs() {
        return ccs;
    }

    public ISubscribePublishService getSps() {
        return sps;
    }
}
