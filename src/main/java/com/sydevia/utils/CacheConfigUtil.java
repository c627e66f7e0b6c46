/*
 * Fixed names under which the device list and its sort order are cached.
 */
package com.sydevia.utils;

/** Names of the cache files. */
public class CacheConfigUtil {
    public static String getTempDeviceListCacheName() {
        return "temp_device_list";
    }

    public static String getSortCacheFileName() {
        return "device_sort";
    }
}
