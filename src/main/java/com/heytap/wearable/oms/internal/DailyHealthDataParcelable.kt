/*
 * Holds five integer readings and moves them across an Android Parcel: writeToParcel writes them
 * in declaration order, and CREATOR rebuilds an instance through the Parcel constructor, which
 * reads them back in that same order.
 */
package com.heytap.wearable.oms.internal

import android.os.Parcel
import android.os.Parcelable

data class DailyHealthDataParcelable(
    val timestamp: Int,
    val step: Int,
    val calorie: Int,
    val distance: Int,
    val height: Int,
) : Parcelable {

    /**
     * The reads must stay in the same order as the writes in writeToParcel, because a Parcel
     * carries no field names; swapping two lines would silently swap their values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(timestamp)
        parcel.writeInt(step)
        parcel.writeInt(calorie)
        parcel.writeInt(distance)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    class DailyHealthDataCreator : Parcelable.Creator<DailyHealthDataParcelable> {
        override fun createFromParcel(parcel: Parcel): DailyHealthDataParcelable {
            return DailyHealthDataParcelable(parcel)
        }

        override fun newArray(size: Int): Array<DailyHealthDataParcelable?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = DailyHealthDataCreator()
    }
}
