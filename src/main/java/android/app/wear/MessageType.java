/*
 * Holds a message type number that only this class can set, plus a range check for message ids.
 */
package android.app.wear;

public class MessageType {
    public static final int MSG_MCU_ACTIVITY_DATA_RESPONSE = 321;
    private int mType = 0;

    private boolean setType(int type) {
        this.mType = type;
        return true;
    }

    public int getType() {
        return this.mType;
    }

    public static boolean isValidMsgId(int msgId) {
        // Both bounds are inclusive: 1 and 9999 pass, while 0 and 10000 fail.
        return 1 <= msgId && msgId <= 9999;
    }
}
