/*
 * Declares whether any device is available, the bonded and common device lists, and kilobytes
 * available on a device.
 */
package com.hihonor.mcs.fitness.wear.api.device;

import com.hihonor.mcs.fitness.wear.task.Task;

import java.util.List;

public interface DeviceClient {
    Task<Boolean> hasAvailableDevices();

    Task<List<Device>> getBondedDevices();

    Task<List<Device>> getCommonDevice();

    Task<Integer> getAvailableKbytes(Device device);
}
