/*
 * Carries the SDK's requests to the OMS service over binder. Proxy writes an interface token and
 * the arguments of a call, waits for the reply and reads the answer back with the matching
 * CREATOR. Stub reads the same arguments in the same order, calls the method and writes the
 * answer. The six calls that name a node after the request id share writeTarget. Both sides share
 * the transaction codes in the companion, so their order and each call's argument layout must
 * change in Stub and Proxy together.
 */
package com.heytap.wearable.oms.aidl

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.internal.DailyHealthDataListParcelable
import com.heytap.wearable.oms.internal.EcgDataParcelable
import com.heytap.wearable.oms.internal.HeartRateParcelable
import com.heytap.wearable.oms.internal.NodeParcelable
import com.heytap.wearable.oms.internal.SportSleepDataParcelable

/**
 * The OMS service's binder interface. Every call sends an interface token, then its arguments; the
 * reply carries the exception flag, then the answer as a typed object (a null flag first).
 */
interface IWearableService : IInterface {

    /**
     * A null listener is sent as a null binder, and Stub then passes null instead of a Proxy.
     */
    fun registerListener(packageName: String, listener: IWearableListener?)

    fun sendMessage(packageName: String, requestId: Int, nodeId: String, path: String, data: ByteArray?): Status

    fun getNode(packageName: String): NodeParcelable

    fun getDailyHealthData(packageName: String, startTime: Int, endTime: Int): DailyHealthDataListParcelable?

    fun getRecentlyHeartRate(): HeartRateParcelable?

    fun queryEcgData(): EcgDataParcelable?

    fun querySleepData(packageName: String, startTime: Int, endTime: Int): SportSleepDataParcelable?

    fun checkInstalled(packageName: String, requestId: Int, nodeId: String): Status

    fun tryInstall(packageName: String, requestId: Int, nodeId: String): Status

    fun tryOpenUrl(packageName: String, requestId: Int, nodeId: String, url: String): Status

    fun tryAwaken(packageName: String, requestId: Int, nodeId: String, action: String, data: ByteArray?): Status

    /**
     * Answers only with a Status, which may be null; Proxy returns it without !!.
     */
    fun getOmsVersion(packageName: String, requestId: Int, nodeId: String): Status?

    fun getPackageInfo(packageName: String, requestId: Int, nodeId: String): Status?

    abstract class Stub : Binder(), IWearableService {

        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Answers the framework's descriptor query without a token check.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply?.writeString(DESCRIPTOR)
                return true
            }
            // Relies on the thirteen codes being consecutive; other codes go to Binder's default
            // handling.
            if (code !in REGISTER_LISTENER..GET_PACKAGE_INFO) {
                return super.onTransact(code, data, reply, flags)
            }
            // Throws SecurityException when the token written by the caller is not this
            // descriptor.
            data.enforceInterface(DESCRIPTOR)
            // Each branch yields the answer to send back: null for registerListener, otherwise
            // whatever the method returned, which may itself be null for the nullable calls.
            val answer: Parcelable? = with(data) {
                when (code) {
                    REGISTER_LISTENER -> {
                        // A null binder leaves the listener null; otherwise the service gets a
                        // Proxy that calls back into the SDK's listener.
                        registerListener(readString()!!, readStrongBinder()?.let { IWearableListener.Stub.Proxy(it) })
                        null
                    }
                    // Arguments are read in the exact order Proxy wrote them, and readString()!!
                    // throws on a null string.
                    SEND_MESSAGE -> sendMessage(readString()!!, readInt(), readString()!!, readString()!!, createByteArray())
                    GET_NODE -> getNode(readString()!!)
                    GET_DAILY_HEALTH_DATA -> getDailyHealthData(readString()!!, readInt(), readInt())
                    GET_RECENTLY_HEART_RATE -> getRecentlyHeartRate()
                    QUERY_ECG_DATA -> queryEcgData()
                    QUERY_SLEEP_DATA -> querySleepData(readString()!!, readInt(), readInt())
                    CHECK_INSTALLED -> checkInstalled(readString()!!, readInt(), readString()!!)
                    TRY_INSTALL -> tryInstall(readString()!!, readInt(), readString()!!)
                    TRY_OPEN_URL -> tryOpenUrl(readString()!!, readInt(), readString()!!, readString()!!)
                    TRY_AWAKEN -> tryAwaken(readString()!!, readInt(), readString()!!, readString()!!, createByteArray())
                    GET_OMS_VERSION -> getOmsVersion(readString()!!, readInt(), readString()!!)
                    else -> getPackageInfo(readString()!!, readInt(), readString()!!)
                }
            }
            // Every code, registerListener included, gets the no-exception marker and then a typed
            // answer; a null answer is sent as the absent flag alone.
            reply!!.writeNoException()
            reply.writeTypedObject(answer, 0)
            return true
        }

        class Proxy(private val remote: IBinder) : IWearableService {

            override fun asBinder(): IBinder = remote

            /**
             * Runs one synchronous transaction. With a null creator the answer in the reply is
             * left unread and null is returned; otherwise readTypedObject gives null when the
             * absent flag was sent. readException rethrows a remote exception, and both parcels
             * are recycled in finally even when transact throws.
             */
            private fun <T> call(code: Int, creator: Parcelable.Creator<T>?, write: Parcel.() -> Unit): T? {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.write()
                    remote.transact(code, data, reply, 0)
                    reply.readException()
                    return creator?.let { reply.readTypedObject(it) }
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }

            override fun registerListener(packageName: String, listener: IWearableListener?) {
                // The type argument only fixes T; with a null creator nothing is read back.
                call<Status>(REGISTER_LISTENER, null) {
                    writeString(packageName)
                    writeStrongBinder(listener?.asBinder())
                }
            }

            /**
             * The !! turns a null Status into a NullPointerException in the caller;
             * PendingResultImpl.execute maps a RuntimeException to INTERNAL_ERROR.
             */
            override fun sendMessage(packageName: String, requestId: Int, nodeId: String, path: String, data: ByteArray?): Status =
                call(SEND_MESSAGE, Status.CREATOR) {
                    writeString(packageName)
                    writeInt(requestId)
                    writeString(nodeId)
                    writeString(path)
                    // A null array is written as length -1, and createByteArray in Stub reads it
                    // back as null.
                    writeByteArray(data)
                }!!

            /**
             * Non-null through !!, so an absent node throws rather than returning null.
             */
            override fun getNode(packageName: String): NodeParcelable =
                call(GET_NODE, NodeParcelable.CREATOR) { writeString(packageName) }!!

            /**
             * Stays nullable: a null answer reaches the caller as null.
             */
            override fun getDailyHealthData(packageName: String, startTime: Int, endTime: Int) =
                call(GET_DAILY_HEALTH_DATA, DailyHealthDataListParcelable.CREATOR) {
                    writeString(packageName)
                    writeInt(startTime)
                    writeInt(endTime)
                }

            /**
             * Sends only the interface token, since the call has no arguments.
             */
            override fun getRecentlyHeartRate() = call(GET_RECENTLY_HEART_RATE, HeartRateParcelable.CREATOR) {}

            override fun queryEcgData() = call(QUERY_ECG_DATA, EcgDataParcelable.CREATOR) {}

            override fun querySleepData(packageName: String, startTime: Int, endTime: Int) =
                call(QUERY_SLEEP_DATA, SportSleepDataParcelable.CREATOR) {
                    writeString(packageName)
                    writeInt(startTime)
                    writeInt(endTime)
                }

            override fun checkInstalled(packageName: String, requestId: Int, nodeId: String): Status =
                call(CHECK_INSTALLED, Status.CREATOR) { writeTarget(packageName, requestId, nodeId) }!!

            override fun tryInstall(packageName: String, requestId: Int, nodeId: String): Status =
                call(TRY_INSTALL, Status.CREATOR) { writeTarget(packageName, requestId, nodeId) }!!

            override fun tryOpenUrl(packageName: String, requestId: Int, nodeId: String, url: String): Status =
                call(TRY_OPEN_URL, Status.CREATOR) {
                    // The url follows the shared target prefix, matching the second string Stub
                    // reads after the request id.
                    writeTarget(packageName, requestId, nodeId)
                    writeString(url)
                }!!

            override fun tryAwaken(packageName: String, requestId: Int, nodeId: String, action: String, data: ByteArray?): Status =
                call(TRY_AWAKEN, Status.CREATOR) {
                    writeTarget(packageName, requestId, nodeId)
                    writeString(action)
                    writeByteArray(data)
                }!!

            /**
             * Unlike the other target calls, there is no !! here: a null Status is returned as it
             * is.
             */
            override fun getOmsVersion(packageName: String, requestId: Int, nodeId: String) =
                call(GET_OMS_VERSION, Status.CREATOR) { writeTarget(packageName, requestId, nodeId) }

            override fun getPackageInfo(packageName: String, requestId: Int, nodeId: String) =
                call(GET_PACKAGE_INFO, Status.CREATOR) { writeTarget(packageName, requestId, nodeId) }

            /**
             * Writes the string, int, string prefix that Stub reads back with readString, readInt,
             * readString.
             */
            private fun Parcel.writeTarget(packageName: String, requestId: Int, nodeId: String) {
                writeString(packageName)
                writeInt(requestId)
                writeString(nodeId)
            }
        }

        companion object {
            private const val DESCRIPTOR = "com.heytap.wearable.oms.aidl.IWearableService"
            /**
             * Codes run up from FIRST_CALL_TRANSACTION in steps of one; GET_PACKAGE_INFO must stay
             * last, because the range check and the else branch of the when both depend on it.
             */
            const val REGISTER_LISTENER = IBinder.FIRST_CALL_TRANSACTION
            const val SEND_MESSAGE = IBinder.FIRST_CALL_TRANSACTION + 1
            const val GET_NODE = IBinder.FIRST_CALL_TRANSACTION + 2
            const val GET_DAILY_HEALTH_DATA = IBinder.FIRST_CALL_TRANSACTION + 3
            const val GET_RECENTLY_HEART_RATE = IBinder.FIRST_CALL_TRANSACTION + 4
            const val QUERY_ECG_DATA = IBinder.FIRST_CALL_TRANSACTION + 5
            const val QUERY_SLEEP_DATA = IBinder.FIRST_CALL_TRANSACTION + 6
            const val CHECK_INSTALLED = IBinder.FIRST_CALL_TRANSACTION + 7
            const val TRY_INSTALL = IBinder.FIRST_CALL_TRANSACTION + 8
            const val TRY_OPEN_URL = IBinder.FIRST_CALL_TRANSACTION + 9
            const val TRY_AWAKEN = IBinder.FIRST_CALL_TRANSACTION + 10
            const val GET_OMS_VERSION = IBinder.FIRST_CALL_TRANSACTION + 11
            const val GET_PACKAGE_INFO = IBinder.FIRST_CALL_TRANSACTION + 12
        }
    }
}
