/*
 * Carries a version code, a version name and a Status for CapabilityPackageInfo across a Parcel.
 * The two-argument constructor sets the status to SUCCESS, while the status-only constructor fills
 * in 0 and an empty name.
 */
package com.heytap.wearable.oms.internal

import android.os.Parcel
import android.os.Parcelable
import com.heytap.wearable.oms.CapabilityPackageInfo
import com.heytap.wearable.oms.common.CommonStatusCodes
import com.heytap.wearable.oms.common.Status

data class CapabilityPackageInfoParcelable(
        override val versionCode: Int,
        override val versionName: String,
        override val status: Status
) : CapabilityPackageInfo, Parcelable {

    constructor(
            versionCode: Int,
            versionName: String
    ) : this(versionCode, versionName, Status.SUCCESS)

    constructor(status: Status) : this(0, "", status)

    /**
     * Reads fields in the same order writeToParcel writes them; a null name becomes an empty
     * string and a missing status becomes INTERNAL_ERROR.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString() ?: "",
            source.readParcelable<Status>(Status::class.java.classLoader) ?: Status(
                    CommonStatusCodes.INTERNAL_ERROR
            )
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(versionCode)
        writeString(versionName)
        writeParcelable(status, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CapabilityPackageInfoParcelable> =
                object : Parcelable.Creator<CapabilityPackageInfoParcelable> {
                    override fun createFromParcel(source: Parcel) = CapabilityPackageInfoParcelable(source)
                    override fun newArray(size: Int) = arrayOfNulls<CapabilityPackageInfoParcelable>(size)
                }
    }

}
