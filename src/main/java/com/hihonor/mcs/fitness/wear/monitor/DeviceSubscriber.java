package com.hihonor.mcs.fitness.wear.monitor;

import com.hihonor.mcs.fitness.wear.api.monitor.MonitorData;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorItem;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorListener;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorResponse;
import com.hihonor.mcs.fitness.wear.service.DeviceCallback;
import com.hihonor.mcs.fitness.wear.utils.JsonUtil;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Monitor subscription of one device: the listeners of each item bit, and whether the device's
 * callback channel (command 5) is open.
 */
public class DeviceSubscriber {
    private static final String TAG = "DeviceSubscriber";

    public final String deviceUuid;

    /**
     * volatile because it is read without the lock. clear() sets it back to false.
     */
    public volatile boolean registered;

    /**
     * Guards itemListeners and every list in it. Hold it for each read or write, even though the
     * map is public.
     */
    public final Object lock = new Object();

    /**
     * Keyed by item bit. An empty list counts as not subscribed.
     */
    public final Map<Integer, List<MonitorListener>> itemListeners = new HashMap<>();

    public DeviceSubscriber(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void clear() {
        synchronized (lock) {
            itemListeners.clear();
            registered = false;
        }
    }

    /**
     * An item needs a subscribe command when no listener holds it yet.
     */
    public boolean needSubscribe(int itemFlag) {
        // Every bit of the flag must already be held. For example, with mask 5, flag 4 gives 4 & 4
        // == 4, so no command is needed. Flag 6 gives 4 != 6, so a subscribe command is needed.
        return (getItemMask() & itemFlag) != itemFlag;
    }

    /**
     * The mask of the items that have listeners.
     */
    public int getItemMask() {
        int mask = 0;
        synchronized (lock) {
            for (Map.Entry<Integer, List<MonitorListener>> entry : itemListeners.entrySet()) {
                // Empty lists add no bit.
                if (!entry.getValue().isEmpty()) {
                    mask |= entry.getKey();
                }
            }
        }
        return mask;
    }

    public void addListener(int itemFlag, MonitorListener listener) {
        synchronized (lock) {
            List<MonitorListener> listeners = itemListeners.get(itemFlag);
            if (listeners == null) {
                listeners = new ArrayList<>();
                itemListeners.put(itemFlag, listeners);
            }
            // Adding the same listener twice makes dispatch call it twice.
            listeners.add(listener);
        }
    }

    /**
     * Hands an event of one item to that item's listeners.
     */
    public void dispatch(int itemFlag, MonitorData data) {
        MonitorItem item = null;
        for (MonitorItem candidate : MonitorItem.values()) {
            // Integer.equals avoids unboxing null when an item's name has no flag. The loop does
            // not stop at a match, so if two items share a bit, the later one wins.
            if (Integer.valueOf(itemFlag).equals(MonitorClientImpl.registerItemFlags.get(candidate.getName()))) {
                item = candidate;
            }
        }
        List<MonitorListener> listeners;
        synchronized (lock) {
            List<MonitorListener> itemList = itemListeners.get(itemFlag);
            // The copy lets listeners run outside the lock and add listeners without disturbing
            // this loop.
            listeners = itemList == null ? new ArrayList<>() : new ArrayList<>(itemList);
        }
        for (MonitorListener listener : listeners) {
            // A throwing listener is logged, and the rest still run.
            try {
                listener.onChanged(item, data);
            } catch (Exception e) {
                LogUtil.error(TAG, "listener error");
            }
        }
    }

    /**
     * The device's callback channel: each event the watch sends comes with its item bit as the type
     * and a MonitorResponse as JSON.
     */
    public static class SubscriberCallbacks implements DeviceCallback {
        private final DeviceSubscriber subscriber;

        public SubscriberCallbacks(DeviceSubscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onCallback(int type, String result) {
            MonitorResponse response = JsonUtil.fromJson(result, MonitorResponse.class);
            // When parsing gives null, the event is dropped.
            if (response == null) {
                LogUtil.error(TAG, "monitor event cannot be parsed");
                return;
            }
            // Only the int carries data. The boolean is always false and the string empty.
            subscriber.dispatch(type, new MonitorData(false, response.getValue(), "", null));
        }
    }
}
