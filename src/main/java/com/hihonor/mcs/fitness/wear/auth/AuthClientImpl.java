/*
 * Checks and requests wearable permissions through the health service, each call wrapped in a Task
 * from Tasks.callInBackground. Every public method binds the service and rejects the call if the
 * service version is below the auth_base minimum. It also rejects any permission outside the
 * permissionsByName table, then sends a body-less command before the real request. The check calls
 * block on sendDeviceCommand and decode the reply's data string as a JSON list of booleans via
 * extractResultData. requestPermissions instead posts its request and hands the later result to
 * the caller's AuthCallback. The client is a lazily created process-wide singleton.
 */
package com.hihonor.mcs.fitness.wear.auth;

import android.content.Context;

import com.hihonor.mcs.fitness.wear.BaseClient;
import com.hihonor.mcs.fitness.wear.api.auth.AuthCallback;
import com.hihonor.mcs.fitness.wear.api.auth.AuthClient;
import com.hihonor.mcs.fitness.wear.api.auth.Permission;
import com.hihonor.mcs.fitness.wear.service.HealthServiceProxy;
import com.hihonor.mcs.fitness.wear.service.ICommandCallback;
import com.hihonor.mcs.fitness.wear.service.Response;
import com.hihonor.mcs.fitness.wear.service.WearKitException;
import com.hihonor.mcs.fitness.wear.task.Task;
import com.hihonor.mcs.fitness.wear.task.Tasks;
import com.hihonor.mcs.fitness.wear.utils.JsonUtil;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AuthClientImpl extends BaseClient implements AuthClient {

    private static final String TAG = AuthClientImpl.class.getSimpleName();

    /**
     * The permissions this client accepts, keyed by each permission's name. hasAllPermissions
     * consults only the values, so any permission not among these three fails validation.
     */
    public Map<String, Permission> permissionsByName = new HashMap<String, Permission>() {
        {
            put(Permission.DEVICE_MANAGER.getName(), Permission.DEVICE_MANAGER);
            put(Permission.NOTIFY.getName(), Permission.NOTIFY);
            put(Permission.WEAR_USER_STATUS.getName(), Permission.WEAR_USER_STATUS);
        }
    };

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built client; once
     * it is set, later context arguments are ignored.
     */
    public static volatile AuthClientImpl instance;

    /**
     * To obtain the instance
     *
     * @param context Application context
     * @return AuthClientImpl
     */
    public static AuthClientImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthClientImpl.class) {
                if (instance == null) {
                    instance = new AuthClientImpl(context);
                }
            }
        }
        return instance;
    }

    public AuthClientImpl(Context context) {
        super(context);
    }

    /**
     * Unwraps a JSON reply into its data payload, which must itself be a String holding the
     * encoded result list. A reply that does not parse, has no data, or carries non-string data
     * raises WearKitException(1). Example: data "[true,false]" is returned as that string for the
     * caller to decode.
     */
    private String extractResultData(String reply) {
        Response response = JsonUtil.fromJson(reply, Response.class);
        if (response == null) {
            LogUtil.error(TAG, "checkPermission failed as response is null");
            throw new WearKitException(1);
        } else if (response.getData() == null || !(response.getData() instanceof String)) {
            LogUtil.error(TAG, "checkPermission failed as resultData is error");
            throw new WearKitException(1);
        } else {
            return (String) response.getData();
        }
    }

    /**
     * True only if every element appears in the accepted table, and a null element fails. An empty
     * array passes vacuously, so a zero-argument call goes on to send an empty name list.
     */
    private static boolean hasAllPermissions(AuthClientImpl authClientImpl,
        Permission[] permissionArr) {
        for (Permission permission : permissionArr) {
            if (!authClientImpl.permissionsByName.containsValue(permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Task<Boolean> checkPermission(Permission permission) {
        return Tasks.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                LogUtil.info(TAG, "checkPermission permission:" + permission);
                // Binds before the version check, since isSupported compares against the version
                // the binder records.
                bindService();
                if (!apiLevelManager.isSupported("auth_base")) {
                    LogUtil.error(TAG, "checkPermission failed as health version is low");
                    throw new WearKitException(15);
                } else if (hasAllPermissions(AuthClientImpl.this, new Permission[]{permission})) {
                    ArrayList permissionNames = new ArrayList();
                    permissionNames.add(permission.getName());
                    // Each method sends this same body-less command before its real request, and
                    // its reply is discarded.
                    healthServiceProxy.sendDeviceCommand(null, healthServiceProxy
                        .makeRequestId(1001, 1), null);
                    // Sends the single name as a one-element JSON array and returns the first
                    // boolean of the decoded reply; for example, reply data "[true]" yields true.
                    List resultList = JsonUtil.fromJsonList(extractResultData(AuthClientImpl.this.healthServiceProxy
                            .sendDeviceCommand(null, healthServiceProxy
                                .makeRequestId(1001, 2), JsonUtil.toJson(permissionNames))),
                        Boolean.class);
                    if (resultList != null) {
                        return resultList.get(0);
                    }
                    LogUtil.error(TAG, "checkPermission failed as resultList is null");
                    // Thrown with code 8 when fromJsonList yields null for the reply data.
                    throw new WearKitException(8);
                } else {
                    LogUtil.error(TAG, "checkPermission failed as invalid argument");
                    throw new WearKitException(5);
                }
            }
        });
    }

    @Override
    public Task<Boolean[]> checkPermissions(Permission[] permissionArr) {
        return Tasks.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                bindService();
                if (!apiLevelManager.isSupported("auth_base")) {
                    LogUtil.error(TAG, "checkPermissions failed as health version is low");
                    throw new WearKitException(15);
                } else if (hasAllPermissions(AuthClientImpl.this, permissionArr)) {
                    healthServiceProxy.sendDeviceCommand(null, healthServiceProxy
                        .makeRequestId(1001, 1), null);
                    ArrayList permissionNames = new ArrayList();
                    for (Permission permission : permissionArr) {
                        LogUtil.info(TAG, "checkPermissions permission:" + permission);
                        permissionNames.add(permission.getName());
                    }
                    // All names go out in one request, in the order of permissionArr.
                    List resultList = JsonUtil.fromJsonList(extractResultData(AuthClientImpl.this.healthServiceProxy
                            .sendDeviceCommand(null, healthServiceProxy
                                .makeRequestId(1001, 3), JsonUtil.toJson(permissionNames))),
                        Boolean.class);
                    if (resultList != null) {
                        // The array is sized by the reply, not by the request, so its length
                        // matches what the service returned. For two requested names and data
                        // "[true,false]", this gives {true, false}.
                        Boolean[] boolArr = new Boolean[resultList.size()];
                        for (int i = 0; i < resultList.size(); i++) {
                            boolArr[i] = (Boolean) resultList.get(i);
                        }
                        return boolArr;
                    }
                    LogUtil.error(TAG, "checkPermissions failed as resultList is null");
                    throw new WearKitException(8);
                } else {
                    LogUtil.error(TAG, "checkPermissions failed as invalid argument");
                    throw new WearKitException(5);
                }
            }
        });
    }

    @Override
    public Task<Void> requestPermissions(AuthCallback authCallback, Permission... permissionArr) {
        return Tasks.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                bindService();
                if (!apiLevelManager.isSupported("auth_base")) {
                    LogUtil.error(TAG, "requestPermissions failed as health version is low");
                    throw new WearKitException(15);
                } else if (hasAllPermissions(AuthClientImpl.this, permissionArr)) {
                    ArrayList permissionNames = new ArrayList();
                    for (Permission permission : permissionArr) {
                        LogUtil.info(TAG, "requestPermissions permission:" + permission);
                        permissionNames.add(permission.getName());
                    }
                    healthServiceProxy.sendDeviceCommand(null, healthServiceProxy
                        .makeRequestId(1001, 1), null);
                    // Posted rather than sent: the task completes with null right after posting,
                    // and the service's answer arrives later through the callback.
                    healthServiceProxy.postDeviceCommand(null, healthServiceProxy
                            .makeRequestId(1001, 4), JsonUtil.toJson(permissionNames),
                        new ICommandCallback.Stub() {
                            @Override
                            public void onResult(int code, String result) {
                                // The status code is dropped; only the result string reaches the
                                // caller, with an empty string as the second argument.
                                authCallback.onResult(result, "");
                            }
                        });
                    return null;
                } else {
                    LogUtil.error(TAG, "requestPermissions failed as invalid argument");
                    throw new WearKitException(5);
                }
            }
        });
    }
}
