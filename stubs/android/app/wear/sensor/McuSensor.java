// Stands in for the watch framework's McuSensor: a sensor behind the MCU, known by its type.
package android.app.wear.sensor;

public class McuSensor {
    private final int type;

    public McuSensor(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
