// Stands in for the watch's MCU (its microcontroller), the device's McuManager (system service
// MCU_SERVICE): it keeps the data listeners and wearing callbacks registered with it, answers from
// its own state (worn or not, today's activity totals), and lets a test or the example push an MCU
// message or a wear change to what is registered.
package android.app.wear;

import android.app.wear.callbacks.WristDetectionResultCallback;

import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.wearable.oms.Proto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchMcu extends McuManager {
    /** The message that asks for the day's totals (a HealthTotalRequest); 321 answers it. */
    public static final int MSG_MCU_ACTIVITY_DATA_REQUEST = 320;
    public static final int WRIST_WORN = 1;
    public static final int WRIST_NOT_WORN = 0;

    private final Map<Integer, List<DataEventListener>> listeners = new HashMap<>();
    private final List<WristDetectionResultCallback> wristCallbacks = new ArrayList<>();
    private boolean worn;
    private Proto.HealthTotalResponse totals = Proto.HealthTotalResponse.getDefaultInstance();

    public synchronized void setTotals(int calorie, int step, int distance, int floor, int exercise) {
        totals = Proto.HealthTotalResponse.newBuilder().setTotalCalorie(calorie).setTotalStep(step)
                .setTotalDistance(distance).setTotalFloor(floor).setTotalExercise(exercise)
                .setTimestamp((int) (System.currentTimeMillis() / 1000)).build();
    }

    /** Puts the watch on or off the wrist and tells the wearing callbacks. */
    public synchronized void setWorn(boolean worn) {
        this.worn = worn;
        requestWristDetectionResult();
    }

    /** Sends an MCU message to the listeners of its type; returns how many got it. */
    public synchronized int pushMessage(int msgType, byte[] values) {
        List<DataEventListener> registered = listeners.get(msgType);
        if (registered == null) {
            return 0;
        }
        DataEvent event = new DataEvent(msgType, System.currentTimeMillis(), values);
        for (DataEventListener listener : new ArrayList<>(registered)) {
            listener.onDataChanged(event);
        }
        return registered.size();
    }

    @Override
    public synchronized boolean requestWristDetectionResult() {
        for (WristDetectionResultCallback callback : new ArrayList<>(wristCallbacks)) {
            callback.onWristDetectionResultResponse(worn ? WRIST_WORN : WRIST_NOT_WORN);
        }
        return true;
    }

    /** Answers a HealthTotalRequest with today's totals in a 321 message; other messages are refused. */
    @Override
    public synchronized boolean sendMessageToMcu(int msgType, byte[] data) {
        if (msgType != MSG_MCU_ACTIVITY_DATA_REQUEST) {
            return false;
        }
        try {
            Proto.HealthTotalRequest.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            return false;
        }
        pushMessage(MessageType.MSG_MCU_ACTIVITY_DATA_RESPONSE, totals.toByteArray());
        return true;
    }

    @Override
    public synchronized boolean registerListener(DataEventListener listener, int msgType) {
        List<DataEventListener> registered = listeners.computeIfAbsent(msgType, type -> new ArrayList<>());
        if (!registered.contains(listener)) {
            registered.add(listener);
        }
        return true;
    }

    @Override
    public synchronized void unregisterListener(DataEventListener listener, int msgType) {
        List<DataEventListener> registered = listeners.get(msgType);
        if (registered != null) {
            registered.remove(listener);
        }
    }

    @Override
    public synchronized boolean registerWristDetectionCallback(WristDetectionResultCallback callback) {
        return callback != null && (wristCallbacks.contains(callback) || wristCallbacks.add(callback));
    }

    @Override
    public synchronized void unregisterWristDetectionCallback(WristDetectionResultCallback callback) {
        wristCallbacks.remove(callback);
    }
}
