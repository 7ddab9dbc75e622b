/*
 * Stand-in for the maker's com.valdanix.common library, which is not published: only the members this project calls.
 */
package com.valdanix.common.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "sps.kafka")
public class SpsKafkaProperties {
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
