/*
 * Gives a phone app peer-to-peer messaging and file transfer with an app on a connected wearable,
 * relaying each request through a health service proxy inherited from BaseClient. Each public
 * operation wraps its work in a Callable handed to Tasks.call, and checks in the same order:
 * arguments, device connection, service binding, then the "p2p_base" capability check. Requests
 * are P2pMessage objects serialized with JsonUtil; replies come back as Response JSON whose error
 * codes are either rethrown or first mapped through P2pHelper. The shared singleton holds the peer
 * package and fingerprint used by the Device-based calls, a message id counter, the devices
 * registered for incoming data, and the request ids of running file uploads keyed by file name.
 */
package com.hihonor.mcs.fitness.wear.p2p;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.hihonor.healthservice.FileRequest;
import com.hihonor.mcs.fitness.wear.BaseClient;
import com.hihonor.mcs.fitness.wear.api.device.Device;
import com.hihonor.mcs.fitness.wear.api.p2p.CancelFileTransferCallBack;
import com.hihonor.mcs.fitness.wear.api.p2p.FileIdentification;
import com.hihonor.mcs.fitness.wear.api.p2p.Message;
import com.hihonor.mcs.fitness.wear.api.p2p.P2pClient;
import com.hihonor.mcs.fitness.wear.api.p2p.P2pMessage;
import com.hihonor.mcs.fitness.wear.api.p2p.Peer;
import com.hihonor.mcs.fitness.wear.api.p2p.PingCallback;
import com.hihonor.mcs.fitness.wear.api.p2p.Receiver;
import com.hihonor.mcs.fitness.wear.api.p2p.SendCallback;
import com.hihonor.mcs.fitness.wear.common.WearKitErrorCode;
import com.hihonor.mcs.fitness.wear.service.Response;
import com.hihonor.mcs.fitness.wear.service.WearKitException;
import com.hihonor.mcs.fitness.wear.task.Task;
import com.hihonor.mcs.fitness.wear.task.Tasks;
import com.hihonor.mcs.fitness.wear.utils.ApkUtil;
import com.hihonor.mcs.fitness.wear.utils.JsonUtil;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class P2pClientImpl extends BaseClient implements P2pClient {

    private static final String TAG = P2pClient.class.getSimpleName();

    /**
     * Shared instance created lazily by getInstance; volatile so a thread that sees a non-null
     * value also sees the fully built object.
     */
    public static volatile P2pClientImpl instance;

    /**
     * To obtain the instance
     *
     * @param context Application context
     * @return P2pClientImpl
     */
    public static P2pClientImpl getInstance(Context context) {
        // Double-checked locking: the unlocked test keeps later calls from taking the lock, and
        // the second test inside the lock stops two threads that both saw null from each building
        // an instance. Only the first caller's context is used; contexts passed later are ignored
        // once instance exists.
        if (instance == null) {
            synchronized (P2pClientImpl.class) {
                if (instance == null) {
                    instance = new P2pClientImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Certificate fingerprint of the peer app, read by the Device-based registerReceiver and send;
     * both fail with code 5 while it is empty, so setPeerFingerPrint must be called before them.
     */
    public String peerFingerPrint;

    /**
     * Package name of the peer app; where it is empty, the Device-based calls and ping fall back
     * to this app's own package name.
     */
    public String peerPkgName;

    /**
     * Source of message ids that createMessage stamps on each request it builds.
     */
    public AtomicInteger messageIdCounter = new AtomicInteger();

    // fileIdentification与同步返回值的对应关系
    public ConcurrentHashMap<String, Integer> fileTransferIds = new ConcurrentHashMap<>();

    // 已注册接收广播的设备
    public List<String> registeredDeviceUuids = new ArrayList<>();

    /**
     * Public, so callers can also build instances directly; getInstance is what returns the shared
     * one.
     */
    public P2pClientImpl(Context context) {
        super(context);
    }

    /**
     * Stores the peer package for later Device-based calls and returns the shared instance so
     * setters can be chained.
     */
    @Override
    public P2pClient setPeerPkgName(String peerPkgName) {
        this.peerPkgName = peerPkgName;
        return instance;
    }

    @Override
    public P2pClient setPeerFingerPrint(String peerFingerPrint) {
        this.peerFingerPrint = peerFingerPrint;
        return instance;
    }

    @Override
    public Task<Void> registerReceiver(final Device device, final Receiver receiver) {
        // Registers receiver for data sent by the peer app on device, using the peerPkgName and
        // peerFingerPrint fields as the peer's identity.
        return Tasks.call(new Callable() {
            @Override
            public Object call() throws Exception {
                // The fingerprint is required because createPeerMessage would otherwise reject the
                // request; checking here fails early with code 5 before any service binding.
                if (device == null || receiver == null || TextUtils.isEmpty(peerFingerPrint)) {
                    LogUtil.error(TAG, "param is null");
                    throw new WearKitException(5);
                }

                if (!device.isConnected()) {
                    LogUtil.error(TAG, "device is not connected");
                    throw new WearKitException(17);
                }

                // Binding comes before the capability check, and both come after the cheap
                // argument and connection checks, so bad input fails without touching the service.
                bindService();
                if (!apiLevelManager.isSupported("p2p_base")) {
                    LogUtil.error(TAG, "registerReceiver failed as health version is low");
                    throw new WearKitException(15);
                }

                // 注册到手表端同包名应用广播
                P2pMessage request =
                        createPeerMessage(
                                TextUtils.isEmpty(peerPkgName) ? ApkUtil.getPackageName(context) : peerPkgName,
                                peerFingerPrint);
                // The stub is kept by the service and called once for every message pushed from
                // the watch; each call parses the JSON and routes it through dispatchReceived with
                // the receiver captured here. A return value of 0 means the registration was
                // accepted.
                int retCode =
                        healthServiceProxy.postDeviceCommand(
                                device.getUuid(),
                                healthServiceProxy.makeRequestId(1004, 101), // 注册接收
                                JsonUtil.toJson(request),
                                new IP2pDataChangeCallback.Stub() {
                                    @Override
                                    public void onDataChanged(String uuid, String data) {
                                        P2pMessage p2pMessage = JsonUtil.fromJson(data, P2pMessage.class);
                                        dispatchReceived(P2pClientImpl.this, p2pMessage, receiver, uuid);
                                    }
                                });
                // Any non-zero return code is thrown as is, and the device is then not recorded
                // for unregistering.
                if (retCode != 0) {
                    throw new WearKitException(retCode);
                }

                // Recorded so unregisterReceiver knows which devices to notify; registering the
                // same device twice lists it twice, and it then gets two unregister commands.
                registeredDeviceUuids.add(device.getUuid());
                return null;
            }
        });
    }

    @Override
    public Task unregisterReceiver(final Receiver receiver) {
        // Removes the registration on every device recorded by the registerReceiver calls; the
        // receiver argument is only null-checked.
        return Tasks.call(new Callable() {
            @Override
            public Object call() throws Exception {
                if (receiver == null) {
                    LogUtil.error(TAG, "param is null");
                    throw new WearKitException(5);
                }

                bindService();
                if (!apiLevelManager.isSupported("p2p_base")) {
                    LogUtil.error(TAG, "unregisterReceiver failed as health version is low");
                    throw new WearKitException(15);
                }

                // Only the source package is set, so the command identifies this app rather than a
                // specific peer.
                P2pMessage request = new P2pMessage();
                request.setSourcePkgName(ApkUtil.getPackageName(context));

                String data = null;
                Response response = null;
                // With no recorded devices the loop sends nothing, response stays null, and the
                // call succeeds after clearing the empty list.
                for (String uuid : registeredDeviceUuids) {
                    data =
                            healthServiceProxy.sendDeviceCommand(
                                    uuid,
                                    healthServiceProxy.makeRequestId(1004, 102), // 取消注册接收
                                    JsonUtil.toJson(request));
                    // The first failed answer is kept, so a failure on any device is reported.
                    Response answer = JsonUtil.fromJson(data, Response.class);
                    if (response == null || response.isSuccess()) {
                        response = answer;
                    }
                }
                // Codes WearKitErrorCode knows (non-empty message) are thrown unchanged; any other
                // code is first translated by P2pHelper.convertErrorCode. The same mapping is used
                // by every request/response call below.
                if (response != null && !response.isSuccess()) {
                    if (TextUtils.isEmpty(
                            WearKitErrorCode.getErrorMsgFromCode(response.getErrorCode()))) {
                        throw new WearKitException(
                                P2pHelper.SingleTonHolder.INSTANCE
                                        .convertErrorCode(response.getErrorCode()));
                    } else {
                        // p2p错误码的成员, 直接用errorCode构造WearKitException对象
                        throw new WearKitException(response.getErrorCode());
                    }
                }
                // Reached only when every device answered with success, so after a failure the
                // list is kept and a later call retries all devices.
                registeredDeviceUuids.clear();
                return null;
            }
        });
    }

    @Override
    public Task<Void> send(final Device device, final Message message, final SendCallback callback) {
        // Sends message to the peer app on device, taking the peer identity from the peerPkgName
        // and peerFingerPrint fields.
        return Tasks.call(new Callable() {
            @Override
            public Object call() throws Exception {
                if (device == null || message == null || callback == null
                        || TextUtils.isEmpty(peerFingerPrint)) {
                    LogUtil.error(TAG, "param is null");
                    throw new WearKitException(5);
                }

                if (!device.isConnected()) {
                    LogUtil.error(TAG, "device is not connected");
                    throw new WearKitException(17);
                }

                bindService();
                if (!apiLevelManager.isSupported("p2p_base")) {
                    LogUtil.error(TAG, "send failed as health version is low");
                    throw new WearKitException(15);
                }

                // The checks above cover only the common preconditions; sendMessage applies the
                // size and type rules and reports the result to callback.
                sendMessage(P2pClientImpl.this, message, device, callback, peerPkgName, peerFingerPrint);
                return null;
            }
        });
    }

    @Override
    public Task<Void> registerReceiver(final Peer receiverPeer, final Receiver receiver) {
        // Same as the Device-based registerReceiver, except the peer's package, fingerprint and
        // device all come from receiverPeer instead of the shared fields.
        return Tasks.call(new Callable() {
            @Override
            public Object call() throws Exception {
                if (receiverPeer == null
                        || receiverPeer.getDevice() == null
                        || receiver == null
                        || TextUtils.isEmpty(receiverPeer.getFingerPrint())) {
                    LogUtil.error(TAG, "param is null");
                    throw new WearKitException(5);
                }

                if (!receiverPeer.getDevice().isConnected()) {
                    LogUtil.error(TAG, "device is not connected");
                    throw new WearKitException(17);
                }

                bindService();
                if (!apiLevelManager.isSupported("p2p_base")) {
                    LogUtil.error(TAG, "registerReceiver failed as health version is low");
                    throw new WearKitException(15);
                }

                // 注册到手表端同包名应用广播
                P2pMessage request =
                        createPeerMessage(
                                TextUtils.isEmpty(receiverPeer.getPkgName())
                                        ? ApkUtil.getPackageName(context)
                                        : receiverPeer.getPkgName(),
                                receiverPeer.getFingerPrint());
                // The registration is posted to the peer's own device, and its uuid is the one
                // recorded for unregistering.
                int retCode =
                        healthServiceProxy.postDeviceCommand(
                                receiverPeer.getDevice().getUuid(),
                                healthServiceProxy.makeRequestId(1004, 101), // 注册接收
                                JsonUtil.toJson(request),
                                new IP2pDataChangeCallback.Stub() {
                                    @Override
                                    public void onDataChanged(String uuid, String data) {
                                        P2pMessage p2pMessage = JsonUtil.fromJson(data, P2pMessage.class);
                                        dispatchReceived(P2pClientImpl.this, p2pMessage, receiver, uuid);
                                    }
                                });
                if (retCode != 0) {
                    throw new WearKitException(retCode);
                }

                registeredDeviceUuids.add(receiverPeer.getDevice().getUuid());
                return null;
            }
        });
    }

    @Override
    public Task<Void> send(final Peer receiverPeer, final Message message, final SendCallback callback) {
        // Same as the Device-based send, with package, fingerprint and device taken from
        // receiverPeer.
        return Tasks.call(new Callable() {
            @Override
            public Object call() throws Exception {
                if (receiverPeer == null
                        || receiverPeer.getDevice() == null
                        || message == null
                        || callback == null
                        || TextUtils.isEmpty(receiverPeer.getFingerPrint())) {
                    LogUtil.error(TAG, "param is null");
                    throw new WearKitException(5);
                }

                if (!receiverPeer.getDevice().isConnected()) {
                    LogUtil.error(TAG, "device is not connected");
                    throw new WearKitException(17);
                }

                bindService();
                if (!apiLevelManager.isSupported("p2p_base")) {
                    LogUtil.error(TAG, "send failed as health version is low");
                    throw new WearKitException(15);
                }

                // The peer's package may be empty here; sendMessage then uses this app's package
                // name in its place.
                sendMessage(P2pClientImpl.this, message, receiverPeer.getDevice(), callback, receiverPeer.getPkgName(),
                        receiverPeer.getFingerPrint());
                return null;
            }
        });
    }

    @Override
    public Task<Integer> getAppVersion(final Device receiverDevice, final String targetPkgName) {
        // Asks the watch for the version of targetPkgName and completes the task with the reply's
        // response value.
        return Tasks.call(new Callable() {
            @Override
            public Object call() throws Exception {
                if (receiverDevice == null || TextUtils.isEmpty(targetPkgName)) {
                    LogUtil.error(TAG, "device or targetPkgName is null");
                    throw new WearKitException(5);
                }

                if (!receiverDevice.isConnected()) {
                    LogUtil.error(TAG, "device is not connected");
                    throw new WearKitException(17);
                }

                bindService();
                if (!apiLevelManager.isSupported("p2p_base")) {
                    LogUtil.error(TAG, "getAppVersion failed as health version is low");
                    throw new WearKitException(15);
                }

                P2pMessage request = createMessage(4,
                                                   targetPkgName);
                String data =
                        healthServiceProxy.sendDeviceCommand(
                                receiverDevice.getUuid(),
                                healthServiceProxy
                                        .makeRequestId(1004, 104), // 查询应用版本
                                JsonUtil.toJson(request));
                // The Response wraps the reply; its data field holds another P2pMessage as JSON,
                // which is parsed next only on success.
                Response readResultResponse = JsonUtil.fromJson(data, Response.class);
                if (readResultResponse.isSuccess()) {
                    P2pMessage replyMessage = JsonUtil.fromJson(readResultResponse.getData().toString(),
                            P2pMessage.class);
                    // The response field of the reply is returned as the version number.
                    return replyMessage.getResponse();
                } else {
                    if (TextUtils.isEmpty(
                            WearKitErrorCode.getErrorMsgFromCode(readResultResponse.getErrorCode()))) {
                        throw new WearKitException(
                                P2pHelper.SingleTonHolder.INSTANCE
                                        .convertErrorCode(readResultResponse.getErrorCode()));
                    } else {
                        // p2p错误码的成员, 直接用errorCode构造WearKitException对象
                        throw new WearKitException(readResultResponse.getErrorCode());
                    }
                }
            }
        });
    }

    @Override
    public Task<Boolean> isAppInstalled(final Device receiverDevice, final String targetPkgName) {
        // Asks the watch whether targetPkgName is installed, reading the answer from the response
        // field of the reply.
        return Tasks.call(new Callable() {
            @Override
            public Object call() throws Exception {
                if (receiverDevice == null || TextUtils.isEmpty(targetPkgName)) {
                    LogUtil.error(TAG, "device or targetPkgName is null");
                    throw new WearKitException(5);
                }

                if (!receiverDevice.isConnected()) {
                    LogUtil.error(TAG, "device is not connected");
                    throw new WearKitException(17);
                }

                bindService();
                if (!apiLevelManager.isSupported("p2p_base")) {
                    LogUtil.error(TAG, "isAppInstalled failed as health version is low");
                    throw new WearKitException(15);
                }

                P2pMessage request = createMessage(1,
                        targetPkgName);
                String data =
                        healthServiceProxy.sendDeviceCommand(
                                receiverDevice.getUuid(),
                                healthServiceProxy
                                        .makeRequestId(1004, 103), // 查询应用是否安装
                                JsonUtil.toJson(request));
                Response readResultResponse = JsonUtil.fromJson(data, Response.class);
                if (readResultResponse.isSuccess()) {
                    P2pMessage replyMessage =
                            JsonUtil.fromJson(readResultResponse.getData().toString(), P2pMessage.class);
                    // A response of 200 is returned as false and every other response value as
                    // true, for example 0 yields true.
                    if (replyMessage.getResponse() == 200) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    if (TextUtils.isEmpty(
                            WearKitErrorCode.getErrorMsgFromCode(readResultResponse.getErrorCode()))) {
                        throw new WearKitException(
                                P2pHelper.SingleTonHolder.INSTANCE
                                        .convertErrorCode(readResultResponse.getErrorCode()));
                    } else {
                        // p2p错误码的成员, 直接用errorCode构造WearKitException对象
                        throw new WearKitException(readResultResponse.getErrorCode());
                    }
                }
            }
        });
    }

    @Override
    public Task<Void> ping(final Device receiverDevice, final PingCallback callback) {
        // Sends a ping to the peer app on receiverDevice and passes the reply's response value to
        // callback; the task itself completes with null.
        return Tasks.call(new Callable() {
            @Override
            public Object call() throws Exception {
                if (receiverDevice == null || callback == null) {
                    LogUtil.error(TAG, "device or pingCallback is null");
                    throw new WearKitException(5);
                }

                if (!receiverDevice.isConnected()) {
                    LogUtil.error(TAG, "device is not connected");
                    throw new WearKitException(17);
                }

                bindService();
                if (!apiLevelManager.isSupported("p2p_base")) {
                    LogUtil.error(TAG, "ping failed as health version is low");
                    throw new WearKitException(15);
                }

                // Addressed to peerPkgName when set, otherwise to this app's own package, the same
                // fallback used by the Device-based send.
                P2pMessage request = createMessage(1,
                        TextUtils.isEmpty(peerPkgName) ? ApkUtil.getPackageName(context) : peerPkgName);

                String data =
                        healthServiceProxy.sendDeviceCommand(
                                receiverDevice.getUuid(),
                                healthServiceProxy
                                        .makeRequestId(1004, 105), // ping
                                JsonUtil.toJson(request));
                Response readResultResponse = JsonUtil.fromJson(data, Response.class);
                if (readResultResponse.isSuccess()) {
                    P2pMessage replyMessage =
                            JsonUtil.fromJson(readResultResponse.getData().toString(), P2pMessage.class);
                    // The callback runs on the task's thread before the task completes; on failure
                    // it is not called and the error is thrown instead.
                    callback.onPingResult(replyMessage.getResponse());
                } else {
                    if (TextUtils.isEmpty(
                            WearKitErrorCode.getErrorMsgFromCode(readResultResponse.getErrorCode()))) {
                        throw new WearKitException(
                                P2pHelper.SingleTonHolder.INSTANCE
                                        .convertErrorCode(readResultResponse.getErrorCode()));
                    } else {
                        // p2p错误码的成员, 直接用errorCode构造WearKitException对象
                        throw new WearKitException(readResultResponse.getErrorCode());
                    }
                }
                return null;
            }
        });
    }

    @Override
    public Task<Void> cancelFileTransfer(final Peer receiverPeer,
                                         final FileIdentification fileDescription,
                                         final CancelFileTransferCallBack cancelFileTransferCallBack) {
        // Cancels the upload of fileDescription's file to the peer's device, using the request id
        // that sendMessage stored when the upload started.
        return Tasks.call(new Callable() {
            @Override
            public Object call() throws Exception {
                if (receiverPeer == null
                        || receiverPeer.getDevice() == null
                        || fileDescription == null
                        || cancelFileTransferCallBack == null) {
                    LogUtil.error(TAG, "param is null");
                    throw new WearKitException(5);
                }

                if (!receiverPeer.getDevice().isConnected()) {
                    LogUtil.error(TAG, "device is not connected");
                    throw new WearKitException(17);
                }

                // 100 << 20 is 104857600 bytes, the same 100 MB limit sendMessage applies when
                // starting an upload, so a file that limit would reject is refused with code 5.
                if (fileDescription.getFile().length() > 100 << 20) {
                    LogUtil.error(TAG, "File size cannot exceed 100M");
                    throw new WearKitException(5);
                }

                bindService();
                if (!apiLevelManager.isSupported("p2p_base")) {
                    LogUtil.error(TAG, "cancelFileTransfer failed as health version is low");
                    throw new WearKitException(15);
                }

                // Uploads are looked up by bare file name, so a file never uploaded through
                // sendMessage, or already cancelled, fails with code 11.
                if (!fileTransferIds.containsKey(fileDescription.getFile().getName())) {
                    throw new WearKitException(11);
                }
                int requestId = fileTransferIds.get(fileDescription.getFile().getName());

                int returnCode =
                        healthServiceProxy.cancelFileRequest(
                                receiverPeer.getDevice().getUuid(), requestId);

                // The id is dropped only when the service reports 0; otherwise it stays so the
                // cancel can be retried, and the callback receives the return code in both cases.
                if (returnCode == 0) {
                    fileTransferIds.remove(fileDescription.getFile().getName());
                }
                cancelFileTransferCallBack.onCancelFileTransferResult(returnCode);
                return null;
            }
        });
    }

    @Override
    public Task<Void> cancelFileTransfer(final Device receiverDevice,
                                         final FileIdentification fileDescription,
                                         final CancelFileTransferCallBack cancelFileTransferCallBack) {
        // Same as the Peer-based cancelFileTransfer, addressed directly to receiverDevice.
        return Tasks.call(new Callable() {
            @Override
            public Object call() throws Exception {
                if (receiverDevice == null
                        || fileDescription == null
                        || cancelFileTransferCallBack == null) {
                    LogUtil.error(TAG, "param is null");
                    throw new WearKitException(5);
                }

                if (!receiverDevice.isConnected()) {
                    LogUtil.error(TAG, "device is not connected");
                    throw new WearKitException(17);
                }

                if (fileDescription.getFile().length() > 100 << 20) {
                    LogUtil.error(TAG, "File size cannot exceed 100M");
                    throw new WearKitException(5);
                }

                bindService();
                if (!apiLevelManager.isSupported("p2p_base")) {
                    LogUtil.error(TAG, "cancelFileTransfer failed as health version is low");
                    throw new WearKitException(15);
                }

                if (!fileTransferIds.containsKey(fileDescription.getFile().getName())) {
                    throw new WearKitException(11);
                }
                int requestId = fileTransferIds.get(fileDescription.getFile().getName());

                int returnCode =
                        healthServiceProxy.cancelFileRequest(receiverDevice.getUuid(), requestId);

                if (returnCode == 0) {
                    fileTransferIds.remove(fileDescription.getFile().getName());
                }
                cancelFileTransferCallBack.onCancelFileTransferResult(returnCode);
                return null;
            }
        });
    }

    /**
     * Routes one message pushed from the watch: command type 2 starts a download of the named
     * file, type 1 is handed to receiver as a text message, and any other type is ignored.
     */
    public static void dispatchReceived(P2pClientImpl p2pClientImpl, P2pMessage msg, Receiver receiver, String uuid) {
        // Dereferences the client so a null client fails here with a NullPointerException before
        // any work is done.
        p2pClientImpl.getClass();
        if (msg.getCmdType() == 2) { // file类型
            FileRequest fileRequest = new FileRequest();
            // The request keeps the payload exactly as received, while the local target below uses
            // only its last path element.
            fileRequest.fileName = msg.getPayload();
            File dir = new File(p2pClientImpl.context.getFilesDir(), "WearKit");
            // 只取文件名，防止对端传入的路径跳出下载目录
            File transferedFile = new File(dir, new File(msg.getPayload()).getName());
            // The download lands in the WearKit folder under the app's private files directory,
            // and receiver is passed along so the proxy can report to it.
            p2pClientImpl.healthServiceProxy.downloadFile(uuid, transferedFile, 16,
                    fileRequest, receiver);
        } else if (msg.getCmdType() == 1) {
            // The payload string is turned back into UTF-8 bytes, the reverse of how sendMessage
            // builds the payload from message data.
            Message.Builder messageBuilder = new Message.Builder();
            messageBuilder.setMessageType(1);
            messageBuilder.setPayload(msg.getPayload().getBytes(StandardCharsets.UTF_8));
            receiver.onReceiveMessage(messageBuilder.build());
        }
    }

    /**
     * Does the work for both send methods: type 1 messages go as a synchronous command whose reply
     * goes to callback, type 2 messages start a file upload whose request id is stored in
     * fileTransferIds, and any other type fails with code 5.
     */
    public static void sendMessage(P2pClientImpl p2pClientImpl, Message message, Device receiverDevice,
                                   SendCallback callback, String targetPkgName, String targetFingerprint) {
        // Fails early with a NullPointerException when the client is null.
        p2pClientImpl.getClass();
        if (message.getType() == 1) {
            // The limit is on the raw byte array: 1024 bytes is accepted and 1025 is refused with
            // code 5.
            if (message.getData().length > 1024) {
                LogUtil.error(TAG, "Message length size cannot exceed 1KB");
                throw new WearKitException(5);
            } else {
                // Building the message takes a fresh message id; the package falls back to this
                // app's own name when the peer's is empty.
                P2pMessage request = p2pClientImpl.createMessage(2,
                                                   TextUtils.isEmpty(targetPkgName) ? ApkUtil
                                                           .getPackageName(
                        p2pClientImpl.context) : targetPkgName);
                // Both fingerprints travel with the message, this app's own and the expected one
                // of the peer.
                request.setSourceCertificate(ApkUtil.getCertificateFingerprint(p2pClientImpl.context));
                request.setDestinationCertificate(targetFingerprint);
                // Bytes are carried as a UTF-8 string inside the JSON request, so the payload
                // should be valid UTF-8 to arrive unchanged.
                request.setPayload(new String(message.getData(), StandardCharsets.UTF_8));
                String data =
                        p2pClientImpl.healthServiceProxy.sendDeviceCommand(
                                receiverDevice.getUuid(),
                                p2pClientImpl.healthServiceProxy
                                        .makeRequestId(1004, 1), // 发送消息
                                JsonUtil.toJson(request));
                Response readResultResponse = JsonUtil.fromJson(data, Response.class);
                if (readResultResponse.isSuccess()) {
                    P2pMessage replyMessage =
                            JsonUtil.fromJson(readResultResponse.getData().toString(), P2pMessage.class);
                    // callback receives the response value from the watch's reply; on failure it
                    // is not called and the error is thrown instead.
                    callback.onSendResult(replyMessage.getResponse());
                } else {
                    if (TextUtils.isEmpty(
                            WearKitErrorCode.getErrorMsgFromCode(readResultResponse.getErrorCode()))) {
                        // 未知错误码，转换后再抛出
                        throw new WearKitException(
                                P2pHelper.SingleTonHolder.INSTANCE
                                        .convertErrorCode(readResultResponse.getErrorCode()));
                    } else {
                        // p2p错误码的成员, 直接用errorCode构造WearKitException对象
                        throw new WearKitException(readResultResponse.getErrorCode());
                    }
                }
            }

        } else if (message.getType() == 2) {
            // Checked first because the length checks below would otherwise fail with a
            // NullPointerException.
            if (message.getFile() == null) {
                LogUtil.error(TAG, "file is null");
                throw new WearKitException(5);
            }
            // 104857600 bytes is 100 * 1024 * 1024, so a file of exactly 100 MB passes and empty
            // files are refused.
            if (message.getFile().length() > 104857600L
                    || message.getFile().length() <= 0) {
                LogUtil.error(TAG, "File size cannot exceed 100M");
                throw new WearKitException(11);
            }
            ParcelFileDescriptor parcelFileDescriptor = null;
            // One request holds the file name and a read-only descriptor; the name is also the key
            // later used by cancelFileTransfer.
            ArrayList<FileRequest> fileRequests = new ArrayList<>(1);
            FileRequest fileRequest = new FileRequest();
            fileRequest.fileName = message.getFile().getName();
            // A file that cannot be opened fails with code 11, as the size check above fails a
            // missing file, because File.length() returns 0 for a file that does not exist.
            try {
                parcelFileDescriptor = ParcelFileDescriptor
                                        .open(message.getFile(), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (FileNotFoundException e) {
                LogUtil.error(TAG, "file not found");
                throw new WearKitException(11);
            }
            fileRequest.fileDescriptor = parcelFileDescriptor;
            fileRequests.add(fileRequest);

            // createPeerMessage requires a non-empty fingerprint, so a file send without one fails
            // there with code 5 after the file has been opened.
            P2pMessage request = p2pClientImpl.createPeerMessage(
                    TextUtils.isEmpty(targetPkgName) ? ApkUtil.getPackageName(p2pClientImpl.context)
                            : targetPkgName, targetFingerprint);
            // The proxy is handed callback, and the returned value is either an error code or the
            // id of the started transfer.
            int requestId = p2pClientImpl.healthServiceProxy
                    .uploadFile(receiverDevice.getUuid(), 15, fileRequests,
                            JsonUtil.toJson(request), callback);
            // 小于10000为错误码，否则为传输请求id
            if (requestId < 10000) {
                throw new WearKitException(requestId);
            } else {
                // The id is stored under the bare file name; a later upload of another file with
                // the same name replaces it, so only the newest one can be cancelled.
                p2pClientImpl.fileTransferIds.put(fileRequest.fileName, requestId);
            }
        } else {
            // Only types 1 and 2 are handled; any other type fails with code 5 without contacting
            // the watch.
            LogUtil.error(TAG, "unknown message type");
            throw new WearKitException(5);
        }
    }

    /**
     * Builds a request with a command type, a fresh message id, this app's package as source and
     * tartgetPkgName as destination; an empty target fails with code 5.
     */
    public final P2pMessage createMessage(int cmdType, String tartgetPkgName) {
        if (TextUtils.isEmpty(tartgetPkgName)) {
            LogUtil.warn(TAG, "createP2pMessage failed as targetPkgName is null");
            throw new WearKitException(5);
        }

        P2pMessage request = new P2pMessage();
        request.setCmdType(cmdType);
        request.setMessageId(messageIdCounter.getAndIncrement() >= Integer.MAX_VALUE
                ? messageIdCounter.getAndAdd(0) : messageIdCounter
                .getAndIncrement());
        request.setSourcePkgName(ApkUtil.getPackageName(context));
        request.setDestinationPkgName(tartgetPkgName);

        return request;
    }

    /**
     * Builds the identity part of a request, with source and destination packages plus this app's
     * certificate fingerprint and the peer's; either argument empty fails with code 5. It sets no
     * command type or message id, unlike createMessage.
     */
    public final P2pMessage createPeerMessage(String targetPkgName, String targetCertificate) {
        if (TextUtils.isEmpty(targetPkgName) || TextUtils.isEmpty(targetCertificate)) {
            LogUtil.warn(TAG, "createP2pMessage failed as targetPkgName is null or fingerPrint is null");
            throw new WearKitException(5);
        }

        P2pMessage request = new P2pMessage();
        request.setSourcePkgName(ApkUtil.getPackageName(context));
        request.setDestinationPkgName(targetPkgName);
        request.setSourceCertificate(ApkUtil.getCertificateFingerprint(context));
        request.setDestinationCertificate(targetCertificate);
        return request;
    }
}
