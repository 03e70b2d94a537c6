/*
 * Decides whether the bound health service is new enough for a given API by comparing the binder's
 * reported service version with a fixed per-API minimum table. A single lazily created instance
 * also records the client's own API level, taken as the highest minimum in that table.
 */
package com.hihonor.mcs.fitness.wear.client;

import com.hihonor.mcs.fitness.wear.service.HealthServiceBinder;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;
import com.hihonor.mcs.fitness.wear.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public class ApiLevelManager {

    private static final String TAG = ApiLevelManager.class.getSimpleName();

    public static volatile ApiLevelManager instance;

    public int apiLevel = -1;

    // Minimum health service version required by each API
    public static final ConcurrentHashMap<String, Integer> requiredApiLevels = new ConcurrentHashMap<>();

    static {
        // Every entry is 1, so maxApiLevel yields 1 and any service version of at least 1 passes
        // isSupported.
        requiredApiLevels.put("auth_base", 1);
        requiredApiLevels.put("connect_base", 1);
        requiredApiLevels.put("device_base", 1);
        requiredApiLevels.put("monitor_base", 1);
        requiredApiLevels.put("notify_base", 1);
        requiredApiLevels.put("p2p_base", 1);
    }

    public ApiLevelManager() {
        this.apiLevel = maxApiLevel();
    }

    public static ApiLevelManager getInstance() {
        if (instance == null) {
            synchronized (ApiLevelManager.class) {
                if (instance == null) {
                    instance = new ApiLevelManager();
                }
            }
        }
        return instance;
    }

    public final int maxApiLevel() {
        int max = Collections.max(new ArrayList<>(requiredApiLevels.values()));
        // Floors the result at 1, so a table whose minimums are all lower still reports level 1.
        return max < 1 ? 1 : max;
    }

    public boolean isSupported(String apiName) {
        if (StringUtil.isEmpty(apiName)) {
            LogUtil.error(TAG, "isSupported failed as apiName is null");
            return false;
        } else if (HealthServiceBinder.getInstance().serviceVersion >= requiredApiLevels.get(apiName)) {
            return true;
        } else {
            LogUtil.error(TAG, "isSupported failed as health version is low");
            return false;
        }
    }
}
