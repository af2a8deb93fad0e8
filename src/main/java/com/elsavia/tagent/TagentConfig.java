package com.elsavia.tagent;

/**
 * Settings the host gives the agent through applyConfig.
 */
public class TagentConfig {
    /** Folder under the app's files dir that holds the saved event files. */
    public String storeName;
    public String uploadUrl;
    public String appKey;
    public String appVersion;
    public String channel;
    public String userId;
    public String sdkVersion;
    /** Number of cached events that queues a flush. */
    public int cacheLimit;
    public long uploadPeriod;

    @Override
    public String toString() {
        return "TagentConfig{storeName=" + storeName + ", uploadUrl=" + uploadUrl + ", appKey=" + appKey
                + ", appVersion=" + appVersion + ", channel=" + channel + ", userId=" + userId
                + ", sdkVersion=" + sdkVersion + ", cacheLimit=" + cacheLimit + ", uploadPeriod=" + uploadPeriod + "}";
    }
}
