// Stands in for the watch framework's McuSensorEvent: one reading of a sensor.
package android.app.wear.sensor;

public class McuSensorEvent {
    public final McuSensor sensor;
    public final float[] values;

    public McuSensorEvent(McuSensor sensor, float[] values) {
        this.sensor = sensor;
        this.values = values;
    }
}
