/*
 * Manages the app's connection to the health service through a singleton client, each operation
 * wrapped in a Task from Tasks.callInBackground. It reports the client's API level from
 * ApiLevelManager and the service's version from HealthServiceBinder. It also lets callers
 * register, unregister and release the connection. The listener given at construction reaches the
 * shared binder only when registerServiceConnectionListener runs; until then it is only stored
 * here.
 */
package com.hihonor.mcs.fitness.wear.connect;

import android.content.Context;

import com.hihonor.mcs.fitness.wear.BaseClient;
import com.hihonor.mcs.fitness.wear.api.connect.ServiceConnectionListener;
import com.hihonor.mcs.fitness.wear.api.connect.WearKitClient;
import com.hihonor.mcs.fitness.wear.service.HealthServiceBinder;
import com.hihonor.mcs.fitness.wear.service.WearKitException;
import com.hihonor.mcs.fitness.wear.task.Task;
import com.hihonor.mcs.fitness.wear.task.Tasks;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

import java.util.concurrent.Callable;

public class WearKitClientImpl extends BaseClient implements WearKitClient {

    private static final String TAG = WearKitClientImpl.class.getSimpleName();

    public static volatile WearKitClientImpl instance;

    /**
     * To obtain the instance. The listener of the first call stays; later calls return the same
     * client.
     *
     * @param context Application context
     * @param serviceConnectionListener Hears the service connect and disconnect
     * @return WearKitClientImpl
     */
    public static WearKitClientImpl getInstance(Context context, ServiceConnectionListener serviceConnectionListener) {
        if (instance == null) {
            synchronized (WearKitClientImpl.class) {
                if (instance == null) {
                    instance = new WearKitClientImpl(context, serviceConnectionListener);
                }
            }
        }
        return instance;
    }

    /**
     * Set once by the constructor, then copied into HealthServiceBinder on each
     * registerServiceConnectionListener call.
     */
    public ServiceConnectionListener connectionListener;

    public WearKitClientImpl(Context context, ServiceConnectionListener serviceConnectionListener) {
        super(context);
        this.connectionListener = serviceConnectionListener;
    }

    @Override
    public Task<Integer> getClientApiLevel() {
        return Tasks.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                // Reads the level computed locally without binding, so it needs no service
                // connection.
                return apiLevelManager.apiLevel;
            }
        });
    }

    @Override
    public Task<Integer> getServiceApiLevel() {
        return Tasks.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                // Binds first, so serviceVersion is read only after bindWearService has returned.
                bindService();
                return HealthServiceBinder.getInstance().serviceVersion;
            }
        });
    }

    @Override
    public Task<Void> registerServiceConnectionListener() {
        return Tasks.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                // The listener is installed before binding, so it is already in place when
                // bindService runs.
                HealthServiceBinder.getInstance()
                    .connectionListener = connectionListener;
                bindService();
                // A failed version check throws code 15 but leaves the listener registered and the
                // bind already requested.
                if (apiLevelManager.isSupported("connect_base")) {
                    return null;
                }
                LogUtil.error(TAG, "registerServiceConnectionListener failed as health version is low");
                throw new WearKitException(15);
            }
        });
    }

    @Override
    public Task<Void> releaseConnection() {
        return Tasks.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                // Unbinds with the application context held by BaseClient, the same one
                // bindService uses.
                HealthServiceBinder.getInstance().unbindWearService(context);
                return null;
            }
        });
    }

    @Override
    public Task<Void> unregisterServiceConnectionListener() {
        return Tasks.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                HealthServiceBinder.getInstance().unregisterServiceConnection();
                return null;
            }
        });
    }
}
