package android.app.wear;

import com.heytap.wearable.oms.core.StringBuilderUtil;

import java.util.Arrays;

public class DataEvent {
    public int msgType;
    public byte[] values;
    public long timestamp;

    /**
     * None of these constructors store their arguments, so the fields keep default values.
     */
    DataEvent(byte[] values) {
    }

    DataEvent(int msgType, long timestamp, byte[] values) {
    }

    DataEvent(int msgType) {
    }

    public String toString() {
        // values may be null; Arrays.toString prints "null" for it.
        StringBuilder sb = StringBuilderUtil.createBuilder("DataEvent{values=");
        sb.append(Arrays.toString(this.values));
        sb.append(", msgType=").append(this.msgType);
        sb.append(", timestamp=").append(this.timestamp);
        sb.append('}');
        return sb.toString();
    }
}
