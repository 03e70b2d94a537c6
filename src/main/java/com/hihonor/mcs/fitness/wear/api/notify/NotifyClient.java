/*
 * Declares sending a notification to a device, returning a Task.
 */
package com.hihonor.mcs.fitness.wear.api.notify;

import com.hihonor.mcs.fitness.wear.api.device.Device;
import com.hihonor.mcs.fitness.wear.task.Task;

public interface NotifyClient {
    Task<Void> notify(Device device, Notification notification);
}
