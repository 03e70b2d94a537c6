/*
 * Gives callers one process-wide handle to the MCU service. GlobalInit must run first to store an
 * application context; getInstance then looks up the system service registered under MCU_SERVICE
 * and caches it. The public constants name the values for charge status, hand mode, work mode,
 * screen state, sleep state and reboot reasons. Every instance method body in this class only logs
 * an error and returns false or nothing, so real messaging, listener and wrist-detection work
 * depends on the subclass that the service lookup returns.
 */
package android.app.wear;

import android.app.wear.callbacks.WristDetectionResultCallback;
import android.content.Context;
import android.util.Log;

public abstract class McuManager {
    public static final String ACTION_MCU_REBOOT = "heytap.mcuservice.intent.MCU_REBOOT";
    public static final int CHARGE_STATUS_CHARGE_OUT = 0;
    public static final int CHARGE_STATUS_CHARGING = 1;
    public static final String ENTER_WRIST_BAND_MODE = "ENTER_WRIST_BAND_MODE";
    public static final String EXTRA_REASON = "reason";
    public static final int HAND_MODE_LEFT = 1;
    public static final int HAND_MODE_RIGHT = 2;
    public static final int LIGHT_CALI_TYPE_CALI_COE = 1;
    public static final int LIGHT_CALI_TYPE_RGBW_MAX = 0;
    public static final int MCU_REBOOT_REASON_RST_DEBUG = 0;
    public static final int MCU_REBOOT_REASON_RST_EXTPIN = 1;
    public static final int MCU_REBOOT_REASON_RST_FAULT = 2;
    public static final int MCU_REBOOT_REASON_RST_OTHERS = 3;
    public static final String MCU_SERVICE = "mcu";
    public static final int MCU_WORK_MODE_NORMAL = 0;
    public static final int MCU_WORK_MODE_POWER_OFF = 2;
    public static final int MCU_WORK_MODE_WRIST_BAND = 1;
    public static final int SCREEN_OFF = 0;
    public static final int SCREEN_ON = 1;
    public static final int SLEEP_STATE_SLEEP_DEEP = 2;
    public static final int SLEEP_STATE_SLEEP_LIGHT = 1;
    public static final int SLEEP_STATE_WAKE = 0;
    private static final boolean DEBUG_MCU_MANAGER = false;
    private static final long MAX_SUPPORT_TIME = 4070908800000L;
    private static final long MINI_SUPPORT_TIME = 946684800000L;
    private static final String TAG = "McuManager";
    private static final String TIMEZONE_PROPERTY = "persist.sys.timezone";
    /**
     * Set only by GlobalInit and read only by getInstance, so no lookup can happen before
     * GlobalInit has run.
     */
    private static Context mContext = null;
    /**
     * The service is cached only once a lookup returns non-null; while it stays null, every
     * getInstance call repeats the lookup.
     */
    private static McuManager sMcuManager = null;

    public static final String ACTION_SYNC_DATA_OK_TIME_CAUSE = "mcu.data.syncok";

    /**
     * Package-private, unlike the public request methods; this version enables nothing and returns
     * false.
     */
    boolean enableWristDetection(boolean enable) {
        Log.e(TAG, "should not log thisenableWristDetection");
        return false;
    }

    /**
     * Keeps the application context rather than the one passed in, so the static field is not tied
     * to the caller's lifetime. The int argument is ignored, and a null context throws
     * NullPointerException. A second call replaces the context but not an already cached manager.
     */
    public static void GlobalInit(Context context, int i) {
        mContext = context.getApplicationContext();
    }

    /**
     * The device's manager, the MCU_SERVICE system service of the context given to GlobalInit;
     * null before GlobalInit or on a device without it.
     */
    public static McuManager getInstance() {
        if (sMcuManager == null && mContext != null) {
            // The cast throws ClassCastException if the object registered under MCU_SERVICE is not
            // a McuManager.
            sMcuManager = (McuManager) mContext.getSystemService(MCU_SERVICE);
        }
        return sMcuManager;
    }

    public boolean requestWristDetectionEnableStatus() {
        Log.e(TAG, "should not log thisrequestWristDetectionEnableStatus");
        return false;
    }

    public boolean requestWristDetectionResult() {
        Log.e(TAG, "should not log thisrequestWristDetectionResult");
        return false;
    }

    /**
     * This method and sendOTAData both lock the manager instance, so in this class the two never
     * run at the same time on one manager.
     */
    public synchronized boolean sendMessageToMcu(int msgType, byte[] data) {
        Log.e(TAG, "should not log thissendMessageToMcu");
        return false;
    }

    public String toString() {
        return "McuManager";
    }

    @Deprecated
    public synchronized boolean sendOTAData(byte[] data) {
        Log.e(TAG, "should not log thissendOTAData");
        return false;
    }

    /**
     * This version registers nothing and returns false, so a caller can treat false as the
     * listener not being registered.
     */
    public boolean registerListener(DataEventListener dataEventListener, int msgType) {
        Log.e(TAG, "should not log this registerListener");
        return false;
    }

    public void unregisterListener(DataEventListener dataEventListener, int msgType) {
        Log.e(TAG, "should not log thisunregisterListener");
    }

    public boolean registerWristDetectionCallback(WristDetectionResultCallback wristDetectionCallback) {
        Log.e(TAG, "should not log thisregisterWristDetectionCallback");
        return false;
    }

    public void unregisterWristDetectionCallback(WristDetectionResultCallback wristDetectionCallback) {
        Log.e(TAG, "should not log thisunregisterWristDetectionCallback");
    }
}
