/*
 * Spring configuration bean that binds the "cli" properties and gathers them with the central
 * cache service, the Kafka settings and the "kafkaSPS" publish/subscribe service, so other beans
 * reach all of them through one injected object. Startup fails in the post-construct check when no
 * node id is configured.
 */
package com.valdanix.ncs;

import com.google.common.base.Preconditions;
import com.valdanix.common.config.SpsKafkaProperties;
import com.valdanix.common.service.ICentralCacheService;
import com.valdanix.common.service.ISubscribePublishService;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties({ClientProperties.class})
public class CliConfig {
    @Autowired
    ClientProperties clientProperties;
    @Autowired
	ICentralCacheService ccs;
	@Autowired
    SpsKafkaProperties kafkaProperties;
	@Resource(name = "kafkaSPS")
	ISubscribePublishService sps;

	@PostConstruct
	private void init() {
		Preconditions.checkNotNull(clientProperties, "clientProperties can not be null");
		// The node id must be present because getDasNodeId feeds the subscribed topic name and
		// every connection message built elsewhere.
		Preconditions.checkNotNull(clientProperties.getNodeId(), "cli.nodeId can not be null");
	}

	@PreDestroy
	private void dispose() {
	}

	// The consumer group id comes from the Kafka properties, not from the "cli" prefix.
	public String getGroupId() {
		return kafkaProperties.getGroupId();
	}

	public String getDasNodeId() {
		return clientProperties.getNodeId();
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
