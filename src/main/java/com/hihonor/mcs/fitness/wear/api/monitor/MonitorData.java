/*
 * Immutable value of a monitor item holding a boolean, an int, a string and an untyped extra; the
 * code gives no rule for which of them a producer fills.
 */
package com.hihonor.mcs.fitness.wear.api.monitor;

/**
 * A monitor item's state as the watch reports it.
 */
public class MonitorData {
    private final boolean booleanValue;
    private final int intValue;
    private final String stringValue;
    private final Object extra;

    public MonitorData(boolean booleanValue, int intValue, String stringValue, Object extra) {
        this.booleanValue = booleanValue;
        this.intValue = intValue;
        this.stringValue = stringValue;
        this.extra = extra;
    }

    public boolean asBool() {
        return booleanValue;
    }

    public int asInt() {
        return intValue;
    }

    public String asString() {
        return stringValue;
    }

    public Object getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // Shows only the int value, so data differing in the other fields print the same.
        return "MonitorData{" + intValue + "}";
    }
}
