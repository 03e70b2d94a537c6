/*
 * Declares checks of one or several permissions and a permission request answered through an
 * AuthCallback, each returning a Task.
 */
package com.hihonor.mcs.fitness.wear.api.auth;

import com.hihonor.mcs.fitness.wear.task.Task;

public interface AuthClient {
    Task<Boolean> checkPermission(Permission permission);

    Task<Boolean[]> checkPermissions(Permission[] permissions);

    Task<Void> requestPermissions(AuthCallback authCallback, Permission... permissions);
}
