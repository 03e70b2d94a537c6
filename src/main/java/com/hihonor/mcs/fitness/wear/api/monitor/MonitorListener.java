/*
 * Called with the item and its new data when a monitored item changes.
 */
package com.hihonor.mcs.fitness.wear.api.monitor;

public interface MonitorListener {
    void onChanged(MonitorItem item, MonitorData data);
}
