package com.hihonor.mcs.fitness.wear.api.monitor;

/**
 * Data of a monitor answer or event: the item's value.
 */
public class MonitorResponse {
    /**
     * Passed on unchanged as MonitorData.asInt().
     */
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
