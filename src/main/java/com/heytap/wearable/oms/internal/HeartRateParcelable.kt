/*
 * Pairs an integer timestamp and a heart rate with a Status and ships them through an Android
 * Parcel; the Parcel constructor reads the two ints and then the Status in exactly the order
 * writeToParcel writes them.
 */
package com.heytap.wearable.oms.internal

import android.os.Parcel
import android.os.Parcelable
import com.heytap.wearable.oms.HeartRateData
import com.heytap.wearable.oms.common.Status

data class HeartRateParcelable(
    override val timestamp: Int,
    override val heartRate: Int,
    override val status: Status,
) : HeartRateData, Parcelable {

    /**
     * The !! turns a missing Status into an exception; writeToParcel always writes the non-null
     * status, so a parcel written by this class has one.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable<Status>(Status::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(timestamp)
        parcel.writeInt(heartRate)
        parcel.writeParcelable(status,flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class HeartRateCreator : Parcelable.Creator<HeartRateParcelable> {
        override fun createFromParcel(parcel: Parcel): HeartRateParcelable {
            return HeartRateParcelable(parcel)
        }

        override fun newArray(size: Int): Array<HeartRateParcelable?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = HeartRateCreator()
    }
}
