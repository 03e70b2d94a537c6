/*
 * Holds one message as raw bytes tagged with a message type and a timestamp. Code outside
 * android.app.wear cannot create one, because every constructor is package-private, but it can
 * read and change the public fields directly.
 */
package android.app.wear;

import com.heytap.wearable.oms.core.StringBuilderUtil;

import java.util.Arrays;

public class DataEvent {
    public int msgType;
    public byte[] values;
    public long timestamp;

    /**
     * Each constructor keeps its arguments; the fields it doesn't take keep default values.
     */
    DataEvent(byte[] values) {
        this.values = values;
    }

    DataEvent(int msgType, long timestamp, byte[] values) {
        this.msgType = msgType;
        this.timestamp = timestamp;
        this.values = values;
    }

    DataEvent(int msgType) {
        this.msgType = msgType;
    }

    public String toString() {
        StringBuilder sb = StringBuilderUtil.createBuilder("DataEvent{values=");
        // Arrays.toString prints a null array as null, which is what an event built with only a
        // message type shows here.
        sb.append(Arrays.toString(this.values));
        sb.append(", msgType=").append(this.msgType);
        sb.append(", timestamp=").append(this.timestamp);
        sb.append('}');
        return sb.toString();
    }
}
