package com.hihonor.mcs.fitness.wear.api.p2p;

import com.hihonor.mcs.fitness.wear.api.device.Device;

/**
 * An app on a watch: the device, its package and its signing certificate's fingerprint.
 */
public class Peer {
    private final Device device;
    private final String pkgName;
    private final String fingerPrint;

    /**
     * All three fields are fixed here and none is checked for null.
     */
    public Peer(Device device, String pkgName, String fingerPrint) {
        this.device = device;
        this.pkgName = pkgName;
        this.fingerPrint = fingerPrint;
    }

    public Device getDevice() {
        return device;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }
}
