/*
 * Queries and subscribes to monitored states of a wearable through the inherited health-service
 * proxy, using module 1005 requests. Each MonitorItem name maps to a single-bit flag in one of two
 * static tables, so several items travel together as one ORed mask. Per device uuid, a
 * DeviceSubscriber in subscribers holds listeners keyed by mask and whether the service callback
 * has been posted. Registration posts that callback once (command 5) before sending subscribe
 * command 1, unregistering sends command 2 and queries send command 4. The public Task methods
 * only check arguments and delegate to static helpers that take the client instance.
 */
package com.hihonor.mcs.fitness.wear.monitor;

import android.content.Context;

import com.hihonor.mcs.fitness.wear.BaseClient;
import com.hihonor.mcs.fitness.wear.api.device.Device;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorClient;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorData;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorItem;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorListener;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorRequest;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorResponse;
import com.hihonor.mcs.fitness.wear.service.Response;
import com.hihonor.mcs.fitness.wear.service.WearKitException;
import com.hihonor.mcs.fitness.wear.task.Task;
import com.hihonor.mcs.fitness.wear.task.Tasks;
import com.hihonor.mcs.fitness.wear.utils.JsonUtil;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorClientImpl extends BaseClient implements MonitorClient {
    private static final String TAG = MonitorClientImpl.class.getSimpleName();

    /**
     * Flags accepted by query. POWER_STATUS (128) appears only here, and items missing from this
     * table are rejected with 401.
     */
    public static final ConcurrentHashMap<String, Integer> queryItemFlags
        = new ConcurrentHashMap<>();

    /**
     * Flags accepted by register. LOW_POWER (1), HEART_RATE_ALARM (16) and CONNECTION (256) appear
     * only here, so they can be subscribed to but not queried; items missing from this table fail
     * with 402.
     */
    public static final ConcurrentHashMap<String, Integer> registerItemFlags
        = new ConcurrentHashMap<>();

    /**
     * Keyed by device uuid. Entries are created on first registration; unregisterListener leaves
     * them in place, and only clearSubscribers removes them.
     */
    public ConcurrentHashMap<String, DeviceSubscriber> subscribers = new ConcurrentHashMap<>();

    public MonitorClientImpl(Context context) {
        super(context);
    }

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    public static volatile MonitorClientImpl instance;

    /**
     * To obtain the instance
     *
     * @param context Application context
     * @return MonitorClientImpl
     */
    public static MonitorClientImpl getInstance(Context context) {
        // Only the first context is used; later calls return the existing client whatever context
        // they pass.
        if (instance == null) {
            synchronized (MonitorClientImpl.class) {
                if (instance == null) {
                    instance = new MonitorClientImpl(context);
                }
            }
        }
        return instance;
    }

    static {
        queryItemFlags.put(MonitorItem.MONITOR_ITEM_WEAR.getName(), 2);
        queryItemFlags.put(MonitorItem.MONITOR_ITEM_SPORT.getName(), 4);
        queryItemFlags.put(MonitorItem.MONITOR_ITEM_SLEEP.getName(), 8);
        queryItemFlags.put(MonitorItem.MONITOR_CHARGE_STATUS.getName(),
                           64);
        queryItemFlags.put(MonitorItem.MONITOR_POWER_STATUS.getName(),
                           128);

        registerItemFlags.put(MonitorItem.MONITOR_ITEM_LOW_POWER.getName(), 1);
        registerItemFlags
            .put(MonitorItem.MONITOR_ITEM_WEAR.getName(), 2);
        registerItemFlags
            .put(MonitorItem.MONITOR_ITEM_SPORT.getName(), 4);
        registerItemFlags
            .put(MonitorItem.MONITOR_ITEM_SLEEP.getName(), 8);
        registerItemFlags.put(MonitorItem.MONITOR_ITEM_HEART_RATE_ALARM.getName(),
                              16);
        registerItemFlags
            .put(MonitorItem.MONITOR_CHARGE_STATUS.getName(), 64);
        registerItemFlags.put(MonitorItem.MONITOR_ITEM_CONNECTION.getName(),
                              256);
    }

    @Override
    public Task<MonitorData> query(Device device, MonitorItem queryItem) {
        return Tasks.callInBackground(() -> {
            // The null check runs inside the background callable, so the error is raised on the
            // background thread rather than in the call to query itself.
            if (device == null || queryItem == null) {
                LogUtil.error(TAG, "query Invalid argument");
                throw new WearKitException(5);
            }
            return queryStatus(this, device, queryItem);
        });
    }

    @Override
    public Task<Void> register(Device device, MonitorItem itemToRegister,
                               MonitorListener registerListener) {
        return Tasks.callInBackground(() -> {
            if (device == null || itemToRegister == null || registerListener == null) {
                LogUtil.error(TAG, "register one Invalid argument");
                throw new WearKitException(5);
            }
            registerOneItem(this, device, itemToRegister, registerListener);
            return null;
        });
    }

    @Override
    public Task<Void> register(Device device, List<MonitorItem> itemsToRegister,
                               MonitorListener registerListener) {
        return Tasks.callInBackground(() -> {
            // An empty item list is treated as invalid (error 5), the same as a null device, list
            // or listener.
            if (device == null || itemsToRegister == null || itemsToRegister.size() == 0
                || registerListener == null) {
                LogUtil.error(TAG, "register many Invalid argument");
                throw new WearKitException(5);
            }
            registerManyItems(this, device, itemsToRegister, registerListener);
            return null;
        });
    }

    @Override
    public Task<Void> unregister(MonitorListener unregisterListener) {
        return Tasks.callInBackground(() -> {
            if (unregisterListener == null) {
                LogUtil.error(TAG, "unregister Invalid argument");
                throw new WearKitException(5);
            }
            unregisterListener(this, unregisterListener);
            return null;
        });
    }

    /**
     * Clears every subscriber, then empties the map, so the next registration for any device
     * creates a fresh DeviceSubscriber through computeIfAbsent.
     */
    public void clearSubscribers() {
        LogUtil.info(TAG, "clearRegisterItem begin");
        for (ConcurrentHashMap.Entry<String, DeviceSubscriber> entry : subscribers.entrySet()) {
            entry.getValue().clear();
        }
        subscribers.clear();
        LogUtil.info(TAG, "clearRegisterItem end");
    }

    /**
     * Assumes device and queryItem are non-null, as query checks them. The item's query flag is
     * sent as the subItem of command 4 and only the reply's value is kept in the returned
     * MonitorData; service failures surface as error 13 from sendDeviceCmd.
     */
    public static MonitorData queryStatus(MonitorClientImpl impl, Device device, MonitorItem queryItem) {
        LogUtil.info(TAG, "queryStatus begin:" + queryItem.getName());
        impl.bindService();
        if (!impl.apiLevelManager.isSupported("monitor_base")) {
            LogUtil.error(TAG, "queryStatus failed as health version is low");
            throw new WearKitException(15);
        }

        if (!queryItemFlags.containsKey(queryItem.getName())) {
            LogUtil.error(TAG, "query not support item:" + queryItem.getName());
            throw new WearKitException(401);
        }

        MonitorResponse rep = impl.
            sendDeviceCmd(device.getUuid(), queryItemFlags.get(queryItem.getName()),
                          4);
        return new MonitorData(false, rep.getValue(), "", null);
    }


    public static Void registerOneItem(MonitorClientImpl impl, Device device, MonitorItem monitor,
                                       MonitorListener listen) {
        LogUtil.info(TAG, "registerOneItem begin: " + monitor.getName());
        impl.bindService();
        if (!impl.apiLevelManager.isSupported("monitor_base")) {
            LogUtil.error(TAG, "registerOneItem failed as health version is low");
            throw new WearKitException(15);
        }

        if (!registerItemFlags.containsKey(monitor.getName())) {
            LogUtil.error(TAG, "in registerOneItem. not support item:" + monitor.getName());
            throw new WearKitException(402);
        }

        DeviceSubscriber subInfo;
        String deviceUid = device.getUuid();
        // computeIfAbsent keeps the subscriber that a concurrent registration for the same uuid
        // put first.
        subInfo = impl.subscribers.computeIfAbsent(deviceUid, DeviceSubscriber::new);

        // Locking the subscriber makes the check and the post one step, so concurrent
        // registrations for one device post the service callback once. If posting fails,
        // registered stays false and a later registration tries again.
        synchronized (subInfo) {
            if (!subInfo.registered) {
                impl.subscribeToService(subInfo, deviceUid);
            }
        }

        // The command carries the new bit ORed with the subscriber's current item mask: adding
        // SPORT (4) while getItemMask() returns 2 sends 6. When needSubscribe declines, nothing is
        // sent but the listener is still recorded.
        int currentMask = registerItemFlags.get(monitor.getName());
        if (subInfo.needSubscribe(currentMask)) {
            impl.sendDeviceCmd(deviceUid, currentMask | subInfo.getItemMask(),
                               1);
        }

        subInfo.addListener(currentMask, listen);
        return null;
    }

    public static Void registerManyItems(MonitorClientImpl impl, Device device, List<MonitorItem> monitors,
                                         MonitorListener listen) {
        LogUtil.info(TAG, "registerManyItem begin");
        impl.bindService();
        if (!impl.apiLevelManager.isSupported("monitor_base")) {
            LogUtil.error(TAG, "registerManyItem failed as health version is low");
            throw new WearKitException(15);
        }
        DeviceSubscriber subInfo;
        String deviceUid = device.getUuid();
        // Unlike registerOneItem, every item is validated before the service callback is posted,
        // so one unsupported item fails the whole call with 402 before any listener is added.
        subInfo = impl.subscribers.computeIfAbsent(deviceUid, DeviceSubscriber::new);

        // Collects only the bits needSubscribe accepts: registering WEAR (2) and SLEEP (8) when
        // only SLEEP needs subscribing leaves flag at 8, and the command then sends 8 ORed with
        // getItemMask().
        int flag = 0;
        List<Integer> monitorFlags = new ArrayList<>();
        for (MonitorItem monitor : monitors) {
            if (!registerItemFlags.containsKey(monitor.getName())) {
                LogUtil.error(TAG, "in registerManyItem. not support item:" + monitor.getName());
                throw new WearKitException(402);
            }
            int mask = registerItemFlags.get(monitor.getName());
            monitorFlags.add(mask);
            if (subInfo.needSubscribe(mask)) {
                flag |= mask;
            }
        }

        synchronized (subInfo) {
            if (!subInfo.registered) {
                impl.subscribeToService(subInfo, deviceUid);
            }
        }

        // flag is an OR of positive single-bit masks, so it is 0 only when no item needed
        // subscribing. Listeners for every requested item are added in both branches.
        if (flag > 0) {
            impl.sendDeviceCmd(device.getUuid(), flag | subInfo.getItemMask(),
                               1);
            for (int mask : monitorFlags) {
                subInfo.addListener(mask, listen);
            }
        } else {
            LogUtil.info(TAG, "registerManyItem no need notify service");
            for (int mask : monitorFlags) {
                subInfo.addListener(mask, listen);
            }
        }
        return null;
    }

    /**
     * Only subscribers whose service callback was posted are visited, and listeners are matched by
     * identity (==), not equals.
     */
    public static Void unregisterListener(MonitorClientImpl impl, MonitorListener listener) {
        for (ConcurrentHashMap.Entry<String, DeviceSubscriber> entry : impl.subscribers
            .entrySet()) {
            if (entry.getValue().registered) {
                DeviceSubscriber subscriber = entry.getValue();
                boolean itemLosesAllListeners;
                int mask;
                // The decision is made under the subscriber's lock, but the lock is released while
                // the command is sent and taken again for the removal below.
                synchronized (subscriber.lock) {
                    itemLosesAllListeners = false;
                    mask = 0;
                    // collect the items that keep other listeners after this one is removed
                    for (Map.Entry<Integer, List<MonitorListener>> itemEntry
                        : subscriber.itemListeners.entrySet()) {
                        List<MonitorListener> listeners = itemEntry.getValue();
                        if (listeners.size() > 0) {
                            int matches = 0;
                            for (MonitorListener registeredListener : listeners) {
                                if (registeredListener == listener) {
                                    matches++;
                                }
                            }
                            if (matches < listeners.size()) {
                                mask |= itemEntry.getKey();
                                continue;
                            }
                            itemLosesAllListeners = true;
                        }
                    }
                }
                // Worked case: with {2: [L], 4: [L, M]} and L being removed, item 2 loses all
                // listeners and item 4 keeps M, so command 2 is sent with mask 4. With only {4:
                // [L, M]}, no item loses all listeners, no command is sent, and L is still removed
                // below.
                if (!itemLosesAllListeners) {
                    // -1 works as a marker because an OR of the positive flags can never produce
                    // it.
                    mask = -1;
                }
                if (mask == -1) {
                    LogUtil.info(TAG, "no need unsubscribe");
                } else {
                    impl.sendDeviceCmd(entry.getKey(), mask, 2);
                }
                DeviceSubscriber current = entry.getValue();
                synchronized (current.lock) {
                    for (Map.Entry<Integer, List<MonitorListener>> itemEntry
                        : current.itemListeners.entrySet()) {
                        List<MonitorListener> listeners = itemEntry.getValue();
                        if (listeners != null && listeners.size() > 0) {
                            // Walking backwards lets remove(index) delete every occurrence of the
                            // listener without skipping the element that shifts into the freed
                            // slot.
                            for (int index = listeners.size() - 1; index >= 0; index--) {
                                if (listeners.get(index) == listener) {
                                    itemEntry.getValue().remove(index);
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a MonitorRequest with this app's package name, the item mask and the device id, sends
     * it as request (1005, cmdId) and parses the reply's data field as a MonitorResponse. A null,
     * failed or data-less reply, or data that does not parse, all throw error 13.
     */
    public final MonitorResponse sendDeviceCmd(String deviceUid, int supportIdFlag, int cmdId) {
        LogUtil.info(TAG, "sendDeviceCmd item:" + supportIdFlag + " cmd" + cmdId);
        MonitorRequest req = new MonitorRequest();
        req.setPkgName(context.getPackageName());
        req.setSubItem(supportIdFlag);
        req.setDevId(deviceUid);
        String reqStr = JsonUtil.toJson(req);
        String responseTxt = healthServiceProxy
            .sendDeviceCommand(deviceUid, healthServiceProxy
                .makeRequestId(1005, cmdId), reqStr);
        Response response = JsonUtil.fromJson(responseTxt, Response.class);

        if (response == null || !response.isSuccess() || response.getData() == null) {
            LogUtil.error(TAG, "sendDeviceCmd error");
            throw new WearKitException(13);
        }

        MonitorResponse monitorResp = JsonUtil.fromJson(response.getData().toString(),
                                                 MonitorResponse.class);
        if (monitorResp == null) {
            LogUtil.error(TAG, "sendDeviceCmd convert json error");
            throw new WearKitException(13);
        }
        return monitorResp;
    }

    /**
     * Posts a callback bound to subInfo as request (1005, 5), with no item mask in the request. A
     * non-zero return throws 404 before registered is set, so the subscriber stays unregistered.
     */
    public final void subscribeToService(DeviceSubscriber subInfo, String deviceUid) {
        DeviceSubscriber.SubscriberCallbacks callback
            = new DeviceSubscriber.SubscriberCallbacks(subInfo);
        MonitorRequest req = new MonitorRequest();
        req.setPkgName(context.getPackageName());
        req.setDevId(deviceUid);
        final String reqStr = JsonUtil.toJson(req);
        int iRet = healthServiceProxy
            .postDeviceCommand(deviceUid,
                               healthServiceProxy.makeRequestId(1005,
                                                                5),
                               reqStr, callback);
        if (iRet != 0) {
            LogUtil.info(TAG, "registerCallbackToService error:" + iRet);
            throw new WearKitException(404);
        }
        subInfo.registered = true;
    }

    public static String getTag() {
        return TAG;
    }
}
