/*
 * Carries the OMS versions of both sides and a Status across binder, as a data class compared by
 * its three fields.
 */
package com.heytap.wearable.oms.internal

import android.os.Parcel
import android.os.Parcelable
import com.heytap.wearable.oms.CapabilityOmsVersion
import com.heytap.wearable.oms.common.CommonStatusCodes
import com.heytap.wearable.oms.common.Status

/**
 * The parcel field order is selfVersion, targetVersion, status, and it must match writeToParcel.
 */
data class CapabilityOmsVersionParcelable(
        override val selfVersion: Int,
        override val targetVersion: Int,
        override val status: Status
) : CapabilityOmsVersion, Parcelable {

    constructor(selfVersion: Int, targetVersion: Int) : this(selfVersion, targetVersion, Status.SUCCESS)

    /**
     * An instance built only from a status has both versions 0.
     */
    constructor(status: Status) : this(0, 0, status)

    /**
     * Reads in the order writeToParcel writes; a null status becomes an INTERNAL_ERROR Status, so
     * status is never null.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readParcelable<Status>(Status::class.java.classLoader) ?: Status(CommonStatusCodes.INTERNAL_ERROR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(selfVersion)
        writeInt(targetVersion)
        // writeParcelable also writes the class name, which is why the reader passes a class
        // loader.
        writeParcelable(status, 0)
    }

    /**
     * No file descriptors are inside, so 0.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CapabilityOmsVersionParcelable> =
                object : Parcelable.Creator<CapabilityOmsVersionParcelable> {
                    // IWearableListener.Stub passes this CREATOR to readTypedObject for
                    // onGetOmsVersion.
                    override fun createFromParcel(source: Parcel) = CapabilityOmsVersionParcelable(source)
                    override fun newArray(size: Int) = arrayOfNulls<CapabilityOmsVersionParcelable>(size)
                }
    }
}
