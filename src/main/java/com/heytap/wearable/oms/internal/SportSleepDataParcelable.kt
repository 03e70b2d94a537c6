/*
 * Moves a sleep record (a start time, an optional raw byte payload and a Status) between processes
 * as a Parcelable. The Parcel constructor reads an int, then a byte array, then the status,
 * matching the order of writeToParcel. equals, hashCode and toString are written by hand because
 * the data class defaults would compare, hash and print the array by reference rather than by its
 * contents.
 */
package com.heytap.wearable.oms.internal

import android.os.Parcel
import android.os.Parcelable
import com.heytap.wearable.oms.SportSleepData
import com.heytap.wearable.oms.common.CommonStatusCodes
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.StringBuilderUtil

data class SportSleepDataParcelable(
  override val startTime: Int,
  override val sleepData: ByteArray?,
  override val status: Status
) : SportSleepData, Parcelable {

  // A missing status becomes an error status
  constructor(source: Parcel) : this(
    source.readInt(),
    source.createByteArray(),
    source.readParcelable<Status>(Status::class.java.classLoader)
        ?: Status(CommonStatusCodes.INTERNAL_ERROR)
  )

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(startTime)
    // Parcel writes a null array as a marker that createByteArray turns back into null, so a
    // missing payload survives the round trip.
    dest.writeByteArray(sleepData)
    dest.writeParcelable(status, 0)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as SportSleepDataParcelable

    if (startTime != other.startTime) return false
    // Two null payloads are equal, a null and a non-null payload are not, and two non-null
    // payloads are compared byte by byte.
    if (sleepData != null) {
      if (other.sleepData == null) return false
      if (!sleepData.contentEquals(other.sleepData)) return false
    } else if (other.sleepData != null) return false
    if (status != other.status) return false

    return true
  }

  override fun hashCode(): Int {
    var result = startTime
    // A null payload adds 0, which keeps this consistent with equals treating two nulls as equal,
    // and equal contents always give equal hashes.
    result = 31 * result + (sleepData?.contentHashCode() ?: 0)
    result = 31 * result + status.hashCode()
    return result
  }

  override fun toString(): String {
    return StringBuilderUtil.createBuilder("SportSleepDataParcelable(")
        .append("startTime=").append(startTime)
        .append(", sleepData=").append(sleepData?.contentToString())
        .append(", status=").append(status)
        .append(")")
        .toString()
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<SportSleepDataParcelable> {
      override fun createFromParcel(source: Parcel): SportSleepDataParcelable {
        return SportSleepDataParcelable(source)
      }

      override fun newArray(size: Int): Array<SportSleepDataParcelable?> {
        return arrayOfNulls(size)
      }
    }
  }
}
