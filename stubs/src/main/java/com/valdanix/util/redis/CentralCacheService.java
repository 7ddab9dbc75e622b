/*
 * Stand-in for the maker's com.valdanix.util library, which is not published: only the members this project calls.
 */
package com.valdanix.util.redis;

import org.springframework.stereotype.Service;

@Service
public class CentralCacheService implements ICentralCacheService {
}
