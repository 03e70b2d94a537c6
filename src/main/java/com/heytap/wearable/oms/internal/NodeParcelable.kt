/*
 * Carries a peer node's id together with a Status across processes as a Parcelable, and serves
 * both as the Node and as the NodeResult that returns it. The Parcel constructor reads the fields
 * back in the same order that writeToParcel writes them, and CREATOR rebuilds each instance
 * through that constructor.
 */
package com.heytap.wearable.oms.internal

import android.os.Parcel
import android.os.Parcelable
import com.heytap.wearable.oms.Node
import com.heytap.wearable.oms.NodeClient
import com.heytap.wearable.oms.common.CommonStatusCodes
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.StringBuilderUtil

data class NodeParcelable(
  override val id: String,
  override val status: Status
) : Node, NodeClient.NodeResult, Parcelable {

  constructor(id: String) : this(id, Status.SUCCESS)

  /**
   * A result that holds only a status carries an empty id.
   */
  constructor(status: Status) : this("", status)

  // A missing id becomes empty and a missing status becomes an error status
  constructor(source: Parcel) : this(
    source.readString() ?: "",
    source.readParcelable<Status>(Status::class.java.classLoader)
        ?: Status(CommonStatusCodes.NODE_NOT_CONNECTED)
  )

  override fun describeContents(): Int = 0

  /**
   * Writes id and then status, the same order the Parcel constructor reads them, so changing only
   * one side would misread the data.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(id)
    dest.writeParcelable(status, 0)
  }

  /**
   * The result object is itself the node, so no separate Node is built.
   */
  override fun getNode(): Node = this

  override fun toString(): String {
    return StringBuilderUtil.createBuilder("NodeParcelable(")
        .append("id=").append(id)
        .append(", status=").append(status)
        .append(")")
        .toString()
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<NodeParcelable> {
      override fun newArray(size: Int): Array<NodeParcelable?> {
        return arrayOfNulls(size)
      }

      override fun createFromParcel(source: Parcel): NodeParcelable {
        return NodeParcelable(source)
      }
    }
  }
}
