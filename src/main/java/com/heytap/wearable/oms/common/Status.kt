package com.heytap.wearable.oms.common

import android.os.Parcel
import android.os.Parcelable

/**
 * A result from an asynchronous operation.
 * If [.isSuccess] returns `true`, it means that the
 * operation was successful. Otherwise, you can access the error through [.getStatusCode]
 * and [.getStatusMessage]. You can also get a descriptive message through
 * [.toString].
 */
data class Status(
  private val code: Int,
  private val message: String? = null
) : Result, Parcelable {
  /**
   * A status code indicates the operation result.
   * @return the status code for this result.
   */
  val statusCode: Int get() = code

  /**
   * Gets the string for the current status code. Useful for logging and debugging.
   * @return the string description that matches the current status code.
   */
  val statusMessage: String get() = message ?: CommonStatusCodes.getStatusCodeString(code)

  /**
   * With no message, getStatusMessage falls back to the CommonStatusCodes name for the code.
   */
  constructor(statusCode: Int) : this(statusCode, null)

  /**
   * Field order must match writeToParcel: the int code first, then the nullable message.
   */
  constructor(source: Parcel): this(source.readInt(), source.readString())

  /**
   * Returns true if all is well. Success corresponds to
   * [.getStatusCode] == [CommonStatusCodes.SUCCESS].
   * @return true if this Status represents success.
   */
  val isSuccess get() = code == CommonStatusCodes.SUCCESS

  /**
   * A Status is its own Result, so it can be used wherever a Result is expected.
   */
  override val status: Status get() = this

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Writing the code before the message is the order the Parcel constructor reads them back;
    // swapping either side corrupts both fields.
    dest.writeInt(code)
    // A null message is written as null, so the fallback in getStatusMessage still applies after
    // unparceling.
    dest.writeString(message)
  }

  /**
   * No file descriptors are written, so no special content flags are reported.
   */
  override fun describeContents() = 0

  companion object {
    /**
     * Status that represents success.
     */
    @JvmField
    val SUCCESS = Status(CommonStatusCodes.SUCCESS)

    @JvmField val CREATOR = object : Parcelable.Creator<Status> {
      // Delegates to the Parcel constructor so read order is kept in one place.
      override fun createFromParcel(source: Parcel) = Status(source)
      override fun newArray(size: Int) = arrayOfNulls<Status>(size)
    }
  }
}
