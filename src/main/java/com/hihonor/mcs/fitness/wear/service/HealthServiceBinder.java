/*
 * Binds this process to a health service found by intent action and shares one binding through a
 * lazily built singleton. bindWearService resolves the service package, calls bindService and
 * waits on connectWaitLock for up to five seconds. Either connection callback sets connected and
 * wakes that wait. onServiceConnected wraps the binder, hands it to HealthServiceProxy, links a
 * death recipient, reads the service version and then tells the listener. The binding flag, set
 * under bindLock, keeps bind and unbind calls from overlapping. bindWearService must run before
 * any callback, because it creates healthServiceProxy.
 */
package com.hihonor.mcs.fitness.wear.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.healthservice.IHealthService;
import com.hihonor.mcs.fitness.wear.api.connect.ServiceConnectionListener;
import com.hihonor.mcs.fitness.wear.monitor.MonitorClientImpl;
import com.hihonor.mcs.fitness.wear.utils.JsonUtil;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;
import com.hihonor.mcs.fitness.wear.utils.StringUtil;

import java.util.List;

/**
 * Describes the manager for the connection with the health service. It helps you bind and unbind the service.
 *
 */
public class HealthServiceBinder {
    /**
     * TAG
     */
    private static final String TAG = "HealthServiceBinder";

    /**
     * Bind lock
     */
    public final Object bindLock = new Object();

    /**
     * Object of waiting thread
     */
    public final Object connectWaitLock = new Object();

    /**
     * Instance
     */
    public static volatile HealthServiceBinder instance;

    /**
     * Health service api
     */
    public IHealthService healthService;

    /**
     * Whether service connection is successfully established
     */
    public boolean connected;

    /**
     * Service version
     */
    public int serviceVersion = -1;

    /**
     * Service connect listener
     */
    public ServiceConnectionListener connectionListener;

    /**
     * Whether the service binding is in progress
     */
    public boolean binding = false;

    /**
     * Object of HealthServiceProxy
     */
    public HealthServiceProxy healthServiceProxy;

    /**
     * When the remote process dies, this unlinks itself and clears the local reference, so a later
     * bindWearService passes its early check and binds again.
     */
    public IBinder.DeathRecipient deathRecipient = () -> {
        LogUtil.info(TAG, "binderDied enter");
        if (healthService != null) {
            healthService.asBinder().unlinkToDeath(this.deathRecipient, 0);
            healthService = null;
        }
    };

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.info(TAG, "onServiceConnected");
            if (service == null) {
                healthService = null;
            } else {
                // A binder from the same process yields the local object; a binder from another
                // process is wrapped in a Stub.Proxy that marshals calls.
                IInterface localInterface = service.queryLocalInterface("com.hihonor.healthservice.IHealthService");
                healthService = localInterface instanceof IHealthService ? (IHealthService) localInterface
                        : new IHealthService.Stub.Proxy(service);
            }
            // This must come before the version request, because sendDeviceCommand needs the
            // device manager that setHealthService resolves.
            healthServiceProxy.setHealthService(healthService);
            linkDeathRecipient();
            // Cleared before waking the waiter, so a new bind or an unbind is not refused once the
            // connection is up.
            binding = false;

            // Request the service version; -1 if it cannot be read
            String versionResult = healthServiceProxy.sendDeviceCommand(null,
                    healthServiceProxy.makeRequestId(1003, 1), null);
            Response response;
            if (!StringUtil.isEmpty(versionResult)
                    && (response = JsonUtil.fromJson(versionResult, Response.class)) != null
                    && response.getData() != null) {
                // The response data is read as a decimal string, so data "3" gives version 3.
                serviceVersion = Integer.parseInt(response.getData().toString());
            } else {
                serviceVersion = -1;
            }

            // The waiter in bindWearService holds this lock from before bindService until wait
            // releases it, so this block cannot run early and the notify cannot be lost.
            synchronized (connectWaitLock) {
                connected = true;
                // This sends a second command with id 256257, which is 1001 shifted left by 8 and
                // ORed with 1. Its result is ignored.
                healthServiceProxy.sendDeviceCommand(null, healthServiceProxy.makeRequestId(1001, 1), null);
                LogUtil.info(TAG, "onServiceConnected, notifyAll");
                connectWaitLock.notifyAll();
            }

            // The listener is called outside the lock, and its exceptions are logged so they do
            // not escape the framework callback.
            if (connectionListener != null) {
                try {
                    connectionListener.onServiceConnect();
                } catch (Exception e) {
                    LogUtil.error(TAG, "onServiceConnected error");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.info(TAG, "onServiceDisconnected");
            // Subscribers registered through the monitor client are dropped, since their service
            // is gone.
            if (MonitorClientImpl.instance != null) {
                MonitorClientImpl.instance.clearSubscribers();
            }
            if (healthService != null) {
                healthService.asBinder().unlinkToDeath(deathRecipient, 0);
            }
            healthServiceProxy.setHealthService(null);
            healthService = null;
            binding = false;

            // This also wakes a bind still waiting; it finds no service and fails with code 20.
            synchronized (connectWaitLock) {
                connected = true;
                LogUtil.info(TAG, "onServiceConnected, notifyAll");
                connectWaitLock.notifyAll();
            }

            if (connectionListener != null) {
                try {
                    connectionListener.onServiceDisconnect();
                } catch (Exception e) {
                    LogUtil.error(TAG, "onServiceDisconnected error");
                }
            }
        }
    };

    /**
     * To obtain the instance
     *
     * @return HealthServiceBinder, instance of this class
     */
    public static HealthServiceBinder getInstance() {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (HealthServiceBinder.class) {
                if (instance == null) {
                    instance = new HealthServiceBinder();
                }
            }
        }
        return instance;
    }

    /**
     * Register service binding
     *
     * @param context Indicates the context object
     * @throws WearKitException If the binding is already in progress
     */
    public void bindWearService(Context context) {
        // Returns without touching the binding flag, so an unbind may still proceed.
        if (this.healthService != null) {
            LogUtil.info(TAG, "service already bind");
            return;
        }
        // Check and set happen together under the lock, so a second concurrent bind throws code 21
        // instead of binding twice.
        synchronized (bindLock) {
            if (binding) {
                throw new WearKitException(21);
            }
            binding = true;
        }
        healthServiceProxy = HealthServiceProxy.getInstance(context);

        Intent intent = new Intent("com.hihonor.healthservice.action.MAIN");
        String packageName = "";
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            List<ResolveInfo> resolveInfoList = pm.queryIntentServices(intent, 0);
            // With no service answering the action, the flag is released before throwing code 2.
            if (resolveInfoList == null || resolveInfoList.isEmpty()) {
                binding = false;
                throw new WearKitException(2);
            }

            // A single match uses its own package. With several matches, a fixed package is used.
            if (resolveInfoList.size() == 1) {
                packageName = resolveInfoList.get(0).serviceInfo.packageName;
            } else {
                packageName = "com.hihonor.health";
            }
        }
        intent.setPackage(packageName);
        synchronized (connectWaitLock) {
            // Rechecked under the lock in case a connection finished while the package was being
            // resolved.
            if (healthService != null) {
                binding = false;
                return;
            }
            connected = false;

            // Android delivers the connection callbacks on the main thread. Calling this method
            // there would make the wait below always time out.
            boolean bindResult = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!bindResult) {
                binding = false;
                throw new WearKitException(16);
            }

            if (!connected) {
                try {
                    LogUtil.info(TAG, "bindWearService begin wait");
                    // Waits at most 5 s. A disconnect-driven wake-up sets the connected flag but
                    // leaves no service, so both decide the outcome. A binding that never
                    // connected is released here, as unbindWearService skips it.
                    connectWaitLock.wait(5000L);
                    if (!connected || healthService == null) {
                        binding = false;
                        if (!connected) {
                            context.unbindService(serviceConnection);
                        }
                        throw new WearKitException(20);
                    }
                } catch (IllegalStateException ex) {
                    // Each failure path resets the flag first, so a later bind is not refused with
                    // code 21.
                    binding = false;
                    throw WearKitException.convertIllegalStateException(ex);
                } catch (InterruptedException ex) {
                    binding = false;
                    throw new WearKitException(16);
                }
            }
        }
    }

    /**
     * Unregister service binding
     *
     * @param context Indicates the context object
     */
    public void unbindWearService(Context context) {
        // Returns silently while a bind is in progress. Setting the flag keeps a bind out until
        // this unbind finishes.
        synchronized (bindLock) {
            if (binding) {
                return;
            }
            binding = true;
        }

        // Only a completed connection is unbound here. Android does not call onServiceDisconnected
        // for an explicit unbind, so the listener is told directly.
        if (connected) {
            if (healthService != null) {
                healthService.asBinder().unlinkToDeath(deathRecipient, 0);
            }

            context.unbindService(serviceConnection);
            healthServiceProxy.setHealthService(null);
            healthService = null;
            if (connectionListener != null) {
                try {
                    connectionListener.onServiceDisconnect();
                } catch (Exception e) {
                    LogUtil.error(TAG, "unbindWearService error");
                }
            }
        }
        // Both flags are reset even when nothing was bound, leaving the binder ready for a fresh
        // bindWearService.
        binding = false;
        connected = false;
    }

    /**
     * Unregister service connect listener
     */
    public void unregisterServiceConnection() {
        LogUtil.info(TAG, "unregisterServiceConnection");
        // Later connect or disconnect events are still handled but reach no listener.
        this.connectionListener = null;
    }

    /**
     * LinkDeathRecipient
     */
    private void linkDeathRecipient() {
        try {
            // Linking fails with RemoteException when the binder is already dead. This is only
            // logged, and the connection is still reported.
            healthService.asBinder().linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "binderLinkToDeath exception");
        }
    }
}
