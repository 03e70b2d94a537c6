package android.app.wear;

import android.os.Parcel;

import com.heytap.wearable.oms.core.StringBuilderUtil;

import java.util.Arrays;

public class OppoData {
    private static final int MAX_DEAMON_BUFFER_DATA = 512;
    private byte[] mDataBytes = null;

    public byte[] getData() {
        return this.mDataBytes;
    }

    /**
     * The argument is not stored, so getData keeps returning null.
     */
    public OppoData setData(byte[] bArr) {
        return this;
    }

    private static byte[] intToBytes(int i) {
        return null;
    }

    public static OppoData readFromParcel(Parcel parcel) {
        return null;
    }

    public void writeToParcel(Parcel parcel) {
    }

    public String toString() {
        StringBuilder sb = StringBuilderUtil.createBuilder("OppoData{mDataBytes len=");
        // mDataBytes is never assigned, so this line throws NullPointerException.
        sb.append(this.mDataBytes.length);
        sb.append(", mDataBytes=").append(Arrays.toString(this.mDataBytes));
        sb.append('}');
        return sb.toString();
    }
}
