package com.meituan.android.walle;

import java.util.Map;

/**
 * Stand-in for the walle channel library (not served by a registry): the channel written into an
 * APK's signing block, and the other entries stored beside it.
 */
public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
