/*
 * Answers device questions for a wearable by sending numbered module-1002 commands through the
 * inherited health-service proxy and turning the JSON replies into a boolean, device lists or a
 * storage figure. Each public call runs in a background Task, first calls bindService and then
 * requires the "device_base" API level, throwing WearKitException 15 when it is missing. The two
 * device-list queries share the static queryDevices helper, which parses the reply and sets
 * per-device capability flags from a bitmask. One shared instance is handed out by getInstance.
 */
package com.hihonor.mcs.fitness.wear.device;

import android.content.Context;

import com.hihonor.mcs.fitness.wear.BaseClient;
import com.hihonor.mcs.fitness.wear.api.device.Device;
import com.hihonor.mcs.fitness.wear.api.device.DeviceClient;
import com.hihonor.mcs.fitness.wear.api.device.DeviceImpl;
import com.hihonor.mcs.fitness.wear.service.Response;
import com.hihonor.mcs.fitness.wear.service.WearKitException;
import com.hihonor.mcs.fitness.wear.task.Task;
import com.hihonor.mcs.fitness.wear.task.Tasks;
import com.hihonor.mcs.fitness.wear.utils.JsonUtil;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceClientImpl extends BaseClient implements DeviceClient {
    private static final String TAG = "DeviceClientImpl";

    public DeviceClientImpl(Context context) {
        super(context);
    }

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed client, which the double-checked locking relies on.
     */
    public static volatile DeviceClientImpl instance;

    /**
     * To obtain the instance
     *
     * @param context Application context
     * @return DeviceClientImpl
     */
    public static DeviceClientImpl getInstance(Context context) {
        // Only the first call creates the client, so the context passed on later calls is ignored.
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a client.
        if (instance == null) {
            synchronized (DeviceClientImpl.class) {
                if (instance == null) {
                    instance = new DeviceClientImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final Task<Boolean> hasAvailableDevices() {
        // bindService and the version check run inside the background callable, so they happen on
        // every call and off the caller's thread.
        return Tasks.callInBackground(() -> {
            bindService();
            if (!apiLevelManager.isSupported("device_base")) {
                LogUtil.error(TAG, "hasAvailableDevices failed as health version is low");
                throw new WearKitException(15);
            }
            // Command (1002, 3) carries no device id and no body. A reply that cannot be parsed or
            // reports failure becomes error 501, and data that is not a Boolean becomes error 403.
            String responseTxt = healthServiceProxy
                .sendDeviceCommand(null, healthServiceProxy.makeRequestId(1002, 3), null);
            Response response = JsonUtil.fromJson(responseTxt, Response.class);
            if (response == null) {
                LogUtil.warn(TAG, "response is null");
                throw new WearKitException(501);
            }
            if (!response.isSuccess()) {
                LogUtil.warn(TAG, "response is failed");
                throw new WearKitException(501);
            }
            Object data = response.getData();
            if (data instanceof Boolean) {
                return (Boolean) data;
            }
            throw new WearKitException(403);
        });
    }

    @Override
    public final Task<List<Device>> getBondedDevices() {
        return Tasks.callInBackground(() -> {
            bindService();
            if (!apiLevelManager.isSupported("device_base")) {
                LogUtil.error(TAG, "getBondedDevices failed as health version is low");
                throw new WearKitException(15);
            }
            // Same path as getCommonDevice; the two differ only in command id 1 versus 2.
            return queryDevices(this, 1002, 1);
        });
    }

    @Override
    public Task<List<Device>> getCommonDevice() {
        return Tasks.callInBackground(() -> {
            bindService();
            if (!apiLevelManager.isSupported("device_base")) {
                LogUtil.error(TAG, "getCommonDevice failed as health version is low");
                throw new WearKitException(15);
            }
            return queryDevices(this, 1002, 2);
        });
    }

    @Override
    public Task<Integer> getAvailableKbytes(Device device) {
        return Tasks.callInBackground(() -> {
            bindService();
            // Stays 0 when the device or its uuid is null or empty, so such a call returns 0
            // without contacting the service.
            Integer availableStorageSpace = 0;
            if (!apiLevelManager.isSupported("device_base")) {
                LogUtil.error(TAG, "getAvailableKbytes failed as health version is low");
                throw new WearKitException(15);
            }
            if (device != null && device.getUuid() != null && !device.getUuid().isEmpty()) {
                String responseJson = healthServiceProxy.
                    sendDeviceCommand(device.getUuid(), healthServiceProxy.makeRequestId(
                        1002,
                        8), null);
                double receivedAvailableStorageSpace = 0.0;
                try {
                    JSONObject jsonResult = new JSONObject(responseJson);
                    int errorCode = jsonResult.getInt("errorCode");
                    // Any code other than 100000 is passed through as the exception's code instead
                    // of being mapped to 403.
                    if (errorCode != 100000) {
                        LogUtil.warn(TAG, "errorCode:" + errorCode);
                        throw new WearKitException(errorCode);
                    }

                    JSONObject jsonData = jsonResult.getJSONObject("data");
                    if (jsonData != null) {
                        receivedAvailableStorageSpace = jsonData.getDouble("value");
                    }
                } catch (JSONException | NullPointerException e) {
                    LogUtil.error(TAG, "getAvailableKbytes Exception");
                    throw new WearKitException(403);
                }
                // The cast drops the fraction: a value of 2047.9 returns 2047.
                availableStorageSpace = (int) receivedAvailableStorageSpace;
            }
            return availableStorageSpace;
        });
    }

    /**
     * Returns a raw List of Device objects. Failure replies throw 501, but a null data field or an
     * empty or unparsable array yields Collections.emptyList(), which callers cannot modify.
     */
    public static List queryDevices(DeviceClientImpl impl, int moduleId, int commandId) {
        String responseTxt = impl.healthServiceProxy.sendDeviceCommand(null,
                                                        impl.healthServiceProxy.makeRequestId(moduleId, commandId), null);
        Response response = JsonUtil.fromJson(responseTxt, Response.class);
        if (response == null) {
            LogUtil.warn(TAG, "response is null");
            throw new WearKitException(501);
        }
        if (!response.isSuccess()) {
            LogUtil.warn(TAG, "response is failed");
            throw new WearKitException(501);
        }
        Object data = response.getData();
        if (data == null) {
            LogUtil.warn(TAG, "response data is null");
            return Collections.emptyList();
        }
        List<DeviceImpl> listedDevices = JsonUtil.fromJsonArray(data.toString(), DeviceImpl.class);
        if (listedDevices == null || listedDevices.isEmpty()) {
            LogUtil.warn(TAG, "response devices is null or empty");
            return Collections.emptyList();
        }
        List<Device> outputList = new ArrayList<>();
        for (DeviceImpl device : listedDevices) {
            // Null entries in the parsed array are skipped rather than failing the whole list.
            if (device == null) {
                continue;
            }

            // a set capability bit maps to 0, a cleared one to 1
            int capability = device.getCapability();
            // Each of the three low bits is tested on its own: capability 5 (bits 1 and 4 set, bit
            // 2 clear) gives P2P 0, monitor 1 and notify 0.
            if ((capability & 1) == 1) {
                device.setP2pCapability(0);
            } else {
                device.setP2pCapability(1);
            }

            if ((capability & 2) == 2) {
                device.setMonitorCapability(0);
            } else {
                device.setMonitorCapability(1);
            }

            if ((capability & 4) == 4) {
                device.setNotifyCapability(0);
            } else {
                device.setNotifyCapability(1);
            }
            outputList.add(device);
        }

        return outputList;
    }

    public static String getTag() {
        return TAG;
    }
}
