package com.alibaba.pdns;

import android.content.Context;

/**
 * Stand-in for the HTTP-DNS client (outside code no package registry serves). It resolves no
 * name, so every HttpRequest keeps its host name and the system resolver is used. The settings
 * calls are accepted and change nothing.
 */
public class DNSResolver {

    private static final DNSResolver INSTANCE = new DNSResolver();

    public static DNSResolver getInstance() {
        return INSTANCE;
    }

    public static void Init(Context context, String accountId) {
    }

    public static void setAccessKeyId(String accessKeyId) {
    }

    public static void setAccessKeySecret(String accessKeySecret) {
    }

    public static void setEnableShort(boolean enable) {
    }

    public static void setEnableIPv6(boolean enable) {
    }

    public static void setEnableCache(boolean enable) {
    }

    public static void setMaxTtlCache(int seconds) {
    }

    public static void setSchemaType(String schemaType) {
    }

    /** Nothing is looked up ahead. */
    public void preLoadDomains(String[] domains) {
    }

    /** No address of its own: null, so the caller keeps the host name. */
    public String getIPV4ByHost(String host) {
        return null;
    }
}
