// Stands in for the watch framework's McuSensorEventListener: hears a sensor's readings and
// changes of its configuration.
package android.app.wear.sensor;

public interface McuSensorEventListener {
    void onSensorConfigChanged(McuSensor sensor, McuSensorConfig config);

    void onSensorEventRecieved(McuSensorEvent sensorEvent);
}
