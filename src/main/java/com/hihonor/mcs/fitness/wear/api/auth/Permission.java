package com.hihonor.mcs.fitness.wear.api.auth;

/**
 * A permission the user grants to the app through the health service.
 */
public class Permission {
    public static final Permission DEVICE_MANAGER = new Permission("deviceManager");
    public static final Permission NOTIFY = new Permission("notify");
    public static final Permission WEAR_USER_STATUS = new Permission("wearUserStatus");

    private final String name;

    /**
     * Any name makes a permission besides the three constants. The name is not checked.
     */
    public Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Prints only the name, so NOTIFY prints as notify.
     */
    @Override
    public String toString() {
        return name;
    }
}
