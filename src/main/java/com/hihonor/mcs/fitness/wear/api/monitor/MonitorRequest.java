package com.hihonor.mcs.fitness.wear.api.monitor;

/**
 * Body of a monitor command: the app, the device and the mask of items.
 */
public class MonitorRequest {
    private String pkgName;
    /**
     * The OR of the item bits that MonitorClientImpl assigns.
     */
    private int subItem;
    private String devId;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getSubItem() {
        return subItem;
    }

    public void setSubItem(int subItem) {
        this.subItem = subItem;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
