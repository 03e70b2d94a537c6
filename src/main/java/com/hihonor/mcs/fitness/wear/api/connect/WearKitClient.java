/*
 * Reads the client and service API levels and manages the connection listener and the connection's
 * release, each as a Task.
 */
package com.hihonor.mcs.fitness.wear.api.connect;

import com.hihonor.mcs.fitness.wear.task.Task;

public interface WearKitClient {
    Task<Integer> getClientApiLevel();

    Task<Integer> getServiceApiLevel();

    Task<Void> registerServiceConnectionListener();

    Task<Void> releaseConnection();

    Task<Void> unregisterServiceConnectionListener();
}
