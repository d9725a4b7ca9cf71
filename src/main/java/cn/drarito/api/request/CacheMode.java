/*
 * Three cache states; CacheHandler polls server time only in OFFLINE.
 */
package cn.drarito.api.request;

public enum CacheMode {
    OFFLINE, TRANSITION, ONLINE
}
