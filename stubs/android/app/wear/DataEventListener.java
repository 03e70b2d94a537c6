// Stands in for the watch framework's DataEventListener: receives the MCU messages of the types it
// is registered for with McuManager.
package android.app.wear;

public interface DataEventListener {
    void onDataChanged(DataEvent dataEvent);
}
