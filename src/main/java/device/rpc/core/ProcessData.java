/*
 * Carries one message between processes as a Parcelable. DataDispatchTask compares type with the
 * request, response and notification constants to decide how to deliver it, and the remaining
 * fields carry the message's content.
 */
package device.rpc.core;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * 进程间传输的实体类
 *
 */
public class ProcessData implements Parcelable {
    public int type;
    public int code;
    public String data;
    public long messageId;
    public String action;
    public int version;
    public byte[] payload;

    /**
     * Reads the fields in the order writeToParcel writes them: type, code, data, action,
     * messageId, version, payload. Changing one side without the other garbles every field after
     * the change.
     */
    public ProcessData(Parcel in) {
        type = in.readInt();
        code = in.readInt();
        data = in.readString();
        action = in.readString();
        messageId = in.readLong();
        version = in.readInt();
        // createByteArray returns null when writeByteArray was given null, so a null payload
        // survives the round trip.
        payload = in.createByteArray();
    }

    public ProcessData() {
    }

    public static final Creator<ProcessData> CREATOR = new Creator<ProcessData>() {
        @Override
        public ProcessData createFromParcel(Parcel in) {
            return new ProcessData(in);
        }

        @Override
        public ProcessData[] newArray(int size) {
            return new ProcessData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeInt(code);
        parcel.writeString(data);
        parcel.writeString(action);
        parcel.writeLong(messageId);
        parcel.writeInt(version);
        parcel.writeByteArray(payload);
    }

    @Override
    public String toString() {
        // Only type, code, action and messageId are printed; data, version and payload are left
        // out of logs.
        StringBuffer buffer = new StringBuffer("ProcessData:");
        buffer.append("type").append(":").append(type).append("||")
                .append("code").append(":").append(code).append("||")
                .append("action").append(":").append(action).append("||")
                .append("messageId").append(":").append(messageId).append("||");
        return buffer.toString();
    }
}
