/*
 * Wraps a byte array behind a getter and a chainable setter, and prints the array's length and
 * contents for logging.
 */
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
     * Returns this so calls can be chained; the caller's array is stored by reference, so later
     * changes to it show through getData.
     */
    public OppoData setData(byte[] data) {
        this.mDataBytes = data;
        return this;
    }

    private static byte[] intToBytes(int value) {
        return null;
    }

    public static OppoData readFromParcel(Parcel parcel) {
        return null;
    }

    public void writeToParcel(Parcel parcel) {
    }

    public String toString() {
        StringBuilder sb = StringBuilderUtil.createBuilder("OppoData{mDataBytes len=");
        // A null array is reported as length 0, while Arrays.toString prints its contents as null.
        sb.append(this.mDataBytes == null ? 0 : this.mDataBytes.length);
        sb.append(", mDataBytes=").append(Arrays.toString(this.mDataBytes));
        sb.append('}');
        return sb.toString();
    }
}
