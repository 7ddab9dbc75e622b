/*
 * Stand-in for the maker's com.valdanix.util library, which is not published: only the members this project calls.
 */
package com.valdanix.util.redis;

/**
 * The central cache; none of its members is called here.
 */
public interface ICentralCacheService {
}
