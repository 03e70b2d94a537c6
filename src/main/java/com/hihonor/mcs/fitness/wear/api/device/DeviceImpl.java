/*
 * Mutable holder of a device's uuid, name, connection state, raw capability mask and three
 * separate capability values, filled through setters and read through the Device interface.
 */
package com.hihonor.mcs.fitness.wear.api.device;

/**
 * A device as the health service lists it: capability holds its bits (1 p2p, 2 monitor, 4
 * notify), which DeviceClientImpl maps onto the three capabilities.
 */
public class DeviceImpl implements Device {
    private String uuid;
    private String name;
    private boolean connected;
    /**
     * Raw mask as received; setting it leaves the three capability fields below unchanged, so they
     * must be set on their own.
     */
    private int capability;
    /**
     * Each of the three starts at 1, not 0, and keeps that value until its setter runs.
     */
    private int p2pCapability = 1;
    private int monitorCapability = 1;
    private int notifyCapability = 1;

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getCapability() {
        return capability;
    }

    public void setCapability(int capability) {
        this.capability = capability;
    }

    @Override
    public int getP2pCapability() {
        return p2pCapability;
    }

    public void setP2pCapability(int p2pCapability) {
        this.p2pCapability = p2pCapability;
    }

    @Override
    public int getMonitorCapability() {
        return monitorCapability;
    }

    public void setMonitorCapability(int monitorCapability) {
        this.monitorCapability = monitorCapability;
    }

    @Override
    public int getNotifyCapability() {
        return notifyCapability;
    }

    public void setNotifyCapability(int notifyCapability) {
        this.notifyCapability = notifyCapability;
    }

    @Override
    public String toString() {
        // Prints only uuid, name and connection state; the capability values do not appear, so two
        // devices differing only in capabilities print alike.
        return "Device{uuid=" + uuid + ", name=" + name + ", connected=" + connected + "}";
    }
}
