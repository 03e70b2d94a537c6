// Stands in for the watch's heart-rate sensor service (the system service MCU_SENSOR_SERVICE): it
// keeps the listeners registered with it, each with its sensor, and lets a test or
// the example push a reading or a configuration change of a sensor type to them.
package android.app.wear.sensor;

import java.util.LinkedHashMap;
import java.util.Map;

public class McuSensorManager {
    public static final String MCU_SENSOR_SERVICE = "mcu_sensor";

    private final Map<Integer, McuSensor> sensors = new LinkedHashMap<>();
    private final Map<McuSensorEventListener, McuSensor> listeners = new LinkedHashMap<>();

    public synchronized McuSensor getDefaultSensor(int type) {
        return sensors.computeIfAbsent(type, McuSensor::new);
    }

    public synchronized boolean registerListener(McuSensorEventListener listener, McuSensor sensor, int interval) {
        if (listener == null || sensor == null || interval <= 0) {
            return false;
        }
        listeners.put(listener, sensor);
        return true;
    }

    public synchronized void unregisterListener(McuSensorEventListener listener) {
        listeners.remove(listener);
    }

    /** Hands a reading of the sensor type to the listeners of that sensor; returns how many. */
    public synchronized int pushEvent(int type, float... values) {
        int count = 0;
        for (Map.Entry<McuSensorEventListener, McuSensor> entry : listeners.entrySet()) {
            if (entry.getValue().getType() == type) {
                entry.getKey().onSensorEventRecieved(new McuSensorEvent(entry.getValue(), values));
                count++;
            }
        }
        return count;
    }

    /** Tells the listeners of the sensor type of its new interval. */
    public synchronized void pushConfig(int type, int interval) {
        for (Map.Entry<McuSensorEventListener, McuSensor> entry : listeners.entrySet()) {
            if (entry.getValue().getType() == type) {
                entry.getKey().onSensorConfigChanged(entry.getValue(), new McuSensorConfig(interval));
            }
        }
    }
}
