package com.telleria.library_core.listener;

import com.telleria.library_core.module.PlatformType;

import java.util.Map;

/**
 * Result of LibraryCoreAPI.DoGetLocation. On success the map holds "code" as
 * "longitude={..};latitude={..};city={..};address={..}".
 */
public interface LocationsListener {

    void onComplete(PlatformType platform, Map<String, String> params);

    void onError(PlatformType platform, String msg);
}
