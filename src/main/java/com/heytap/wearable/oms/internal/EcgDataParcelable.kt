/*
 * Carries one recording's metadata, two integer sample arrays and a Status across an Android
 * Parcel. writeToParcel and the Parcel constructor must walk the eleven fields in the same order.
 * Nullable scalars go through writeValue and readValue so that a null survives the round trip, and
 * the arrays use writeIntArray and createIntArray, which also keep a null. equals and hashCode are
 * overridden so that two instances whose array contents match compare and hash alike.
 */
package com.heytap.wearable.oms.internal

import android.os.Parcel
import android.os.Parcelable
import com.heytap.wearable.oms.ElectorData
import com.heytap.wearable.oms.common.Status

data class EcgDataParcelable(
    override val ecgId: String?,
    override val startTime: Int?,
    override val endTime: Int?,
    override val duration: Int?,
    override val hand: Int?,
    override val measureType: Int?,
    override val avgHeartRate: Int?,
    override val gain: Float?,
    override val heartRateData: IntArray?,
    override val ecgData: IntArray?,
    override val status: Status,
) : ElectorData, Parcelable {

    /**
     * Each readValue result is cast with as?, so a value of an unexpected type becomes null
     * instead of throwing; the final !! throws if the parcel holds no Status.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.createIntArray(),
        parcel.createIntArray(),
        parcel.readParcelable<Status>(Status::class.java.classLoader)!!
    )

    // Arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing the exact classes, rather than using an is check, keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as EcgDataParcelable

        if (ecgId != other.ecgId) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (duration != other.duration) return false
        if (hand != other.hand) return false
        if (measureType != other.measureType) return false
        if (avgHeartRate != other.avgHeartRate) return false
        if (gain != other.gain) return false
        // A null array equals only another null array, while two non-null arrays must match
        // element by element, so [1, 2] equals a separately created [1, 2].
        if (heartRateData != null) {
            if (other.heartRateData == null) return false
            if (!heartRateData.contentEquals(other.heartRateData)) return false
        } else if (other.heartRateData != null) return false
        if (ecgData != null) {
            if (other.ecgData == null) return false
            if (!ecgData.contentEquals(other.ecgData)) return false
        } else if (other.ecgData != null) return false
        if (status != other.status) return false

        return true
    }

    /**
     * Folds the fields with a multiplier of 31, and each null field adds 0. As a result, a null
     * startTime and a startTime of 0 hash alike even though equals tells them apart, which is
     * allowed. Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = ecgId?.hashCode() ?: 0
        result = 31 * result + (startTime ?: 0)
        result = 31 * result + (endTime ?: 0)
        result = 31 * result + (duration ?: 0)
        result = 31 * result + (hand ?: 0)
        result = 31 * result + (measureType ?: 0)
        result = 31 * result + (avgHeartRate ?: 0)
        result = 31 * result + (gain?.hashCode() ?: 0)
        result = 31 * result + (heartRateData?.contentHashCode() ?: 0)
        result = 31 * result + (ecgData?.contentHashCode() ?: 0)
        result = 31 * result + status.hashCode()
        return result
    }

    /**
     * writeValue prefixes each value with a type tag, which is how readValue can give back either
     * null or the boxed number.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ecgId)
        parcel.writeValue(startTime)
        parcel.writeValue(endTime)
        parcel.writeValue(duration)
        parcel.writeValue(hand)
        parcel.writeValue(measureType)
        parcel.writeValue(avgHeartRate)
        parcel.writeValue(gain)
        parcel.writeIntArray(heartRateData)
        parcel.writeIntArray(ecgData)
        parcel.writeParcelable(status, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class EcgDataCreator : Parcelable.Creator<EcgDataParcelable> {
        override fun createFromParcel(source: Parcel): EcgDataParcelable {
            return EcgDataParcelable(source)
        }

        override fun newArray(size: Int): Array<EcgDataParcelable?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = EcgDataCreator()
    }
}
