// Stands in for the watch framework's wearing detection callback: McuManager calls it with each
// result of the MCU.
package android.app.wear.callbacks;

public class WristDetectionResultCallback {
    public void onWristDetectionResultResponse(int result) {
    }
}
