/*
 * Parcels a list of DailyHealthDataParcelable entries together with a Status for the
 * DailyHealthDataList interface, writing the typed list first and the status second.
 */
package com.heytap.wearable.oms.internal

import android.os.Parcel
import android.os.Parcelable
import com.heytap.wearable.oms.DailyHealthDataList
import com.heytap.wearable.oms.common.CommonStatusCodes
import com.heytap.wearable.oms.common.Status

data class DailyHealthDataListParcelable(
        override val dailyHealthDataList: ArrayList<DailyHealthDataParcelable>,
        override val status: Status
) : Parcelable, DailyHealthDataList {

    /**
     * Must mirror the order used by writeToParcel; a null list unparcels as an empty ArrayList and
     * a missing status as INTERNAL_ERROR, so neither property ends up null.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(DailyHealthDataParcelable.CREATOR) ?: ArrayList(),
            parcel.readParcelable<Status>(
                    Status::class.java.classLoader) ?: Status(CommonStatusCodes.INTERNAL_ERROR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeTypedList(dailyHealthDataList)
        writeParcelable(status, flags)
    }

    override fun describeContents() = 0

    class DailyHealthDataListCreator : Parcelable.Creator<DailyHealthDataListParcelable> {
        override fun createFromParcel(source: Parcel) = DailyHealthDataListParcelable(source)
        override fun newArray(size: Int) = arrayOfNulls<DailyHealthDataListParcelable>(size)
    }

    companion object {
        @JvmField
        val CREATOR = DailyHealthDataListCreator()
    }
}
