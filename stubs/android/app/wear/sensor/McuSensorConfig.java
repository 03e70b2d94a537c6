// Stands in for the watch framework's McuSensorConfig: the reporting interval of a sensor.
package android.app.wear.sensor;

public class McuSensorConfig {
    private final int interval;

    public McuSensorConfig(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }
}
