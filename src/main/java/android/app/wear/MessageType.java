package android.app.wear;

public class MessageType {
    public static final int MSG_MCU_ACTIVITY_DATA_RESPONSE = 321;
    private int mType = 0;

    private boolean setType(int i) {
        this.mType = i;
        return true;
    }

    public int getType() {
        return this.mType;
    }

    /**
     * Accepts ids from 1 to 9999 inclusive; 0 and 10000 both fail.
     */
    public static boolean isValidMsgId(int i) {
        return 1 <= i && i <= 9999;
    }
}
