/*
 * Carries the OMS service's callbacks into the SDK over binder. Stub turns an incoming transaction
 * into a call of the matching method, reading the arguments in the order Proxy writes them. Proxy
 * does the reverse for a remote listener and waits for each reply. Both sides share the descriptor
 * and the seven transaction codes in the companion, so a change to an argument's type or order
 * must be made in Stub and Proxy together.
 */
package com.heytap.wearable.oms.aidl

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.internal.CapabilityOmsVersionParcelable
import com.heytap.wearable.oms.internal.CapabilityPackageInfoParcelable
import com.heytap.wearable.oms.internal.MessageEventParcelable
import com.heytap.wearable.oms.internal.NodeParcelable

/**
 * The callbacks of the OMS service to the SDK. Parcelable arguments travel as typed objects (a
 * null flag first); only onMessageReceived2 answers, with an int.
 */
interface IWearableListener : IInterface {

    fun onAck(syn: Int, status: Status)

    fun onPeerConnected(node: NodeParcelable?)

    fun onPeerDisconnected(node: NodeParcelable?)

    fun onMessageReceived(message: MessageEventParcelable)

    fun onMessageReceived2(message: MessageEventParcelable): Int

    fun onGetOmsVersion(syn: Int, omsVersion: CapabilityOmsVersionParcelable)

    fun onGetPackageInfo(syn: Int, packageInfo: CapabilityPackageInfoParcelable)

    abstract class Stub : Binder(), IWearableListener {

        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Answers the framework's descriptor query without checking an interface token.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply?.writeString(DESCRIPTOR)
                return true
            }
            // Relies on the seven codes being consecutive; any other code goes to Binder's own
            // handling.
            if (code !in ON_ACK..ON_GET_PACKAGE_INFO) {
                return super.onTransact(code, data, reply, flags)
            }
            // Throws SecurityException when the caller's interface token is not this descriptor.
            data.enforceInterface(DESCRIPTOR)
            with(data) {
                // Given the range check above, only ON_GET_PACKAGE_INFO is left for the else
                // branch.
                when (code) {
                    // A null Status or message makes the !! throw NullPointerException; the two
                    // peer callbacks accept a null node.
                    ON_ACK -> onAck(readInt(), readTypedObject(Status.CREATOR)!!)
                    ON_PEER_CONNECTED -> onPeerConnected(readTypedObject(NodeParcelable.CREATOR))
                    ON_PEER_DISCONNECTED -> onPeerDisconnected(readTypedObject(NodeParcelable.CREATOR))
                    ON_MESSAGE_RECEIVED -> onMessageReceived(readTypedObject(MessageEventParcelable.CREATOR)!!)
                    ON_MESSAGE_RECEIVED_2 -> {
                        val answer = onMessageReceived2(readTypedObject(MessageEventParcelable.CREATOR)!!)
                        // The answer follows the no-exception marker, and the early return keeps
                        // the marker from being written a second time below.
                        reply!!.writeNoException()
                        reply.writeInt(answer)
                        return true
                    }
                    ON_GET_OMS_VERSION -> onGetOmsVersion(readInt(), readTypedObject(CapabilityOmsVersionParcelable.CREATOR)!!)
                    else -> onGetPackageInfo(readInt(), readTypedObject(CapabilityPackageInfoParcelable.CREATOR)!!)
                }
            }
            reply?.writeNoException()
            return true
        }

        class Proxy(private val remote: IBinder) : IWearableListener {

            override fun asBinder(): IBinder = remote

            /**
             * Sends one synchronous transaction (flags 0) and waits for the reply. The token goes
             * first so that the Stub's enforceInterface passes, and readException rethrows an
             * exception reported by the remote side. Only ON_MESSAGE_RECEIVED_2 reads a value
             * back; the others return 0, which their callers drop. Both parcels are recycled even
             * when transact or readException throws.
             */
            private fun call(code: Int, write: Parcel.() -> Unit): Int {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.write()
                    remote.transact(code, data, reply, 0)
                    reply.readException()
                    return if (code == ON_MESSAGE_RECEIVED_2) reply.readInt() else 0
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }

            override fun onAck(syn: Int, status: Status) {
                call(ON_ACK) {
                    writeInt(syn)
                    // writeTypedObject with flags 0 writes a presence flag and then the object,
                    // matching readTypedObject in Stub.
                    writeTypedObject(status, 0)
                }
            }

            override fun onPeerConnected(node: NodeParcelable?) {
                // A null node is sent as the absent flag alone and arrives in Stub as null.
                call(ON_PEER_CONNECTED) { writeTypedObject(node, 0) }
            }

            override fun onPeerDisconnected(node: NodeParcelable?) {
                call(ON_PEER_DISCONNECTED) { writeTypedObject(node, 0) }
            }

            override fun onMessageReceived(message: MessageEventParcelable) {
                call(ON_MESSAGE_RECEIVED) { writeTypedObject(message, 0) }
            }

            override fun onMessageReceived2(message: MessageEventParcelable): Int =
                call(ON_MESSAGE_RECEIVED_2) { writeTypedObject(message, 0) }

            override fun onGetOmsVersion(syn: Int, omsVersion: CapabilityOmsVersionParcelable) {
                call(ON_GET_OMS_VERSION) {
                    writeInt(syn)
                    writeTypedObject(omsVersion, 0)
                }
            }

            override fun onGetPackageInfo(syn: Int, packageInfo: CapabilityPackageInfoParcelable) {
                call(ON_GET_PACKAGE_INFO) {
                    writeInt(syn)
                    writeTypedObject(packageInfo, 0)
                }
            }
        }

        companion object {
            private const val DESCRIPTOR = "com.heytap.wearable.oms.aidl.IWearableListener"
            /**
             * Codes must stay consecutive and in this order on both sides; adding one means
             * widening the range check in onTransact.
             */
            const val ON_ACK = IBinder.FIRST_CALL_TRANSACTION
            const val ON_PEER_CONNECTED = IBinder.FIRST_CALL_TRANSACTION + 1
            const val ON_PEER_DISCONNECTED = IBinder.FIRST_CALL_TRANSACTION + 2
            const val ON_MESSAGE_RECEIVED = IBinder.FIRST_CALL_TRANSACTION + 3
            const val ON_MESSAGE_RECEIVED_2 = IBinder.FIRST_CALL_TRANSACTION + 4
            const val ON_GET_OMS_VERSION = IBinder.FIRST_CALL_TRANSACTION + 5
            const val ON_GET_PACKAGE_INFO = IBinder.FIRST_CALL_TRANSACTION + 6
        }
    }
}
