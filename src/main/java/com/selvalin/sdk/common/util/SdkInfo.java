/*
 * Loads one Properties set the first time getInstance is called and serves two keys from it for
 * the rest of the process. getInstance is synchronized, so two threads cannot both build and load
 * an instance.
 */
package com.selvalin.sdk.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game's settings on the platform, read once from sdk_info.properties on the class path.
 */
public class SdkInfo {

    private static SdkInfo instance;
    private final Properties properties = new Properties();

    private SdkInfo() {
        try (InputStream in = SdkInfo.class.getResourceAsStream("/sdk_info.properties")) {
            // This runs once per process. After a load failure, no instance is stored, so the next
            // getInstance tries again.
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("sdk_info.properties is missing or unreadable", e);
        }
    }

    public static synchronized SdkInfo getInstance() {
        if (instance == null) {
            instance = new SdkInfo();
        }
        return instance;
    }

    public String getGameId() {
        // Both getters return null for a key the file lacks. A null base address would turn into
        // the text null in front of every request path.
        return properties.getProperty("game_id");
    }

    /**
     * The platform server's base address, without a trailing slash.
     */
    public String getPlatformUrl() {
        return properties.getProperty("platform_url");
    }
}
