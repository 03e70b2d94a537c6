package com.hihonor.mcs.fitness.wear.api.device;

/**
 * A watch bonded with the health service. A capability is 0 when the watch supports it.
 */
public interface Device {
    String getUuid();

    String getName();

    boolean isConnected();

    /**
     * Any value other than 0 means the watch lacks p2p.
     */
    int getP2pCapability();

    int getMonitorCapability();

    int getNotifyCapability();
}
