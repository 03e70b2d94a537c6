/*
 * Describes a message made of a request id, a path, an optional byte payload and a source node id,
 * and moves it across an Android Parcel. The Parcel constructor reads the four fields in the order
 * writeToParcel writes them. The status is not carried and is fixed on both sides. equals and
 * hashCode are written by hand so that the payload is compared by its bytes.
 */
package com.heytap.wearable.oms.internal

import android.os.Parcel
import android.os.Parcelable
import com.heytap.wearable.oms.MessageEvent
import com.heytap.wearable.oms.common.Result
import com.heytap.wearable.oms.common.Status

data class MessageEventParcelable(
        override val requestId: Int,
        override val path: String,
        override val data: ByteArray?,
        override val sourceNodeId: String,
): MessageEvent, Result, Parcelable {
        /**
         * Because status is not a constructor property, it is neither parceled nor part of the
         * generated toString or of equals and hashCode.
         */
        override val status: Status
                get() = Status.SUCCESS

        /**
         * A null string read back becomes an empty string, while a null payload stays null because
         * createByteArray returns null for an array written as null.
         */
        constructor(source: Parcel) : this(
                source.readInt(),
                source.readString() ?: "",
                source.createByteArray(),
                source.readString() ?: ""
        )

        // The payload is compared by content, not by reference.
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as MessageEventParcelable

                if (requestId != other.requestId) return false
                if (path != other.path) return false
                if (data != null) {
                        if (other.data == null) return false
                        if (!data.contentEquals(other.data)) return false
                } else if (other.data != null) return false
                if (sourceNodeId != other.sourceNodeId) return false

                return true
        }

        /**
         * For requestId 2, the fold starts at 2 and then becomes 62 plus the hash of path, and so
         * on. A null payload contributes 0.
         */
        override fun hashCode(): Int {
                var result = requestId
                result = 31 * result + path.hashCode()
                result = 31 * result + (data?.contentHashCode() ?: 0)
                result = 31 * result + sourceNodeId.hashCode()
                return result
        }

        override fun describeContents() = 0

        /**
         * Field order here is the contract with the Parcel constructor; adding a field means
         * adding it at the same position in both places.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(requestId)
                dest.writeString(path)
                dest.writeByteArray(data)
                dest.writeString(sourceNodeId)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<MessageEventParcelable> = object : Parcelable.Creator<MessageEventParcelable> {
                        override fun createFromParcel(source: Parcel): MessageEventParcelable = MessageEventParcelable(source)
                        override fun newArray(size: Int): Array<MessageEventParcelable?> = arrayOfNulls(size)
                }
        }
}
