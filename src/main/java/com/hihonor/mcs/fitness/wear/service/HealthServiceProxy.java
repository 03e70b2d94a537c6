package com.hihonor.mcs.fitness.wear.service;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.healthservice.FileRequest;
import com.hihonor.healthservice.IDeviceManagerExt;
import com.hihonor.healthservice.IDeviceResponseCallback;
import com.hihonor.healthservice.IFileRequestCallback;
import com.hihonor.healthservice.IHealthService;
import com.hihonor.mcs.fitness.wear.api.p2p.Message;
import com.hihonor.mcs.fitness.wear.api.p2p.Receiver;
import com.hihonor.mcs.fitness.wear.api.p2p.SendCallback;
import com.hihonor.mcs.fitness.wear.utils.FileUtil;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;

import java.io.File;
import java.util.List;

/**
 * Convert parameters to calling remote service methods
 *
 */
public class HealthServiceProxy {
    /**
     * TAG
     */
    private static final String TAG = "HealthServiceProxy";

    /**
     * Instance
     */
    public static volatile HealthServiceProxy instance;

    /**
     * Lock guarding the request count
     */
    public static final Object requestCountLock = new Object();

    /**
     * Health service api
     */
    public IHealthService healthService;

    /**
     * Device manager extension of the health service
     */
    public IDeviceManagerExt deviceManager;

    /**
     * Request count
     */
    public Integer requestCount = 0;

    /**
     * Constructor
     *
     * @param context Indicates the application context
     */
    public HealthServiceProxy(Context context) {
    }

    /**
     * To obtain the instance
     *
     * @param context Application context
     * @return HealthServiceProxy
     */
    public static HealthServiceProxy getInstance(Context context) {
        // Double-checked lazy singleton. The context passed on later calls is ignored once the
        // instance exists.
        if (instance == null) {
            synchronized (HealthServiceProxy.class) {
                if (instance == null) {
                    instance = new HealthServiceProxy(context);
                }
            }
        }
        return instance;
    }

    /**
     * Set health service and resolve its device manager extension.
     *
     * @param healthSvc indicates the health service
     */
    public void setHealthService(IHealthService healthSvc) {
        healthService = healthSvc;
        IDeviceManagerExt deviceManagerExt = null;
        if (healthSvc == null) {
            deviceManager = null;
            LogUtil.warn(TAG, "null health service");
            return;
        }
        try {
            // The device manager is not on the main interface. It is fetched as a separate binder
            // by name, and it stays null if the service returns none.
            IBinder extBinder = healthSvc.getBinder("com.hihonor.healthservice.IWearKitExt");
            if (extBinder != null) {
                IInterface localInterface =
                        extBinder.queryLocalInterface("com.hihonor.healthservice.IDeviceManagerExt");
                // Takes the same local-or-proxy choice as for the main service, depending on
                // whether the extension lives in this process.
                deviceManagerExt = localInterface instanceof IDeviceManagerExt ? (IDeviceManagerExt) localInterface
                        : new IDeviceManagerExt.Stub.Proxy(extBinder);
            }
            deviceManager = deviceManagerExt;
        } catch (RemoteException e) {
            // A failure while resolving the extension is rethrown. This leaves healthService
            // already updated and deviceManager holding its previous value.
            throw new WearKitException(16);
        }
    }

    /**
     * To generate the request ID.
     *
     * @param messageType messageType
     * @param transType   transType
     * @return int
     */
    public int makeRequestId(int messageType, int transType) {
        // The message type is packed into the high bits above an 8-bit transfer type. For example,
        // makeRequestId(1003, 1) gives 1003 * 256 + 1 = 256769. A transType above 255 would
        // overlap the message type bits.
        int requestId = (messageType << 8) | transType;
        LogUtil.info(TAG, "reqId=" + requestId);
        return requestId;
    }

    /**
     * Processes the request from the remote WearKit, send request to phone wear service and returns the string of result..
     *
     * @param deviceId    Device id
     * @param requestId   requestId
     * @param requestBody Data for send
     * @return String
     * @throws WearKitException When there are too many concurrent requests
     */
    public String sendDeviceCommand(String deviceId, int requestId, String requestBody) {
        // Fails fast when no extension binder was resolved, before any slot is counted.
        if (null == deviceManager) {
            throw new WearKitException(6);
        }
        synchronized (requestCountLock) {
            // At most 10 requests can be in flight at once across sendDeviceCommand and
            // postDeviceCommand together. An eleventh caller gets an exception and is not queued.
            if (requestCount >= 10) {
                throw new WearKitException(22);
            }
            requestCount++;
        }
        try {
            LogUtil.info(TAG, "send dev cmd, reqId=" + requestId);
            return deviceManager.sendCommand(deviceId, requestId, requestBody);
        } catch (IllegalStateException ex) {
            throw WearKitException.convertIllegalStateException(ex);
        } catch (RemoteException e) {
            throw new WearKitException(1);
        } finally {
            // Always releases the slot, even when the remote call throws. The guard keeps the
            // count from going negative.
            synchronized (requestCountLock) {
                if (requestCount > 0) {
                    requestCount--;
                }
            }
        }
    }

    /**
     * Processes the request from the remote WearKit, send request to phone wear service and returns the task id of request.
     *
     * @param deviceId      Device id
     * @param requestId     requestId
     * @param requestBody   Data for send
     * @param callback      Receives each answer to the command
     * @return int
     * @throws WearKitException when there are too many concurrent requests
     */
    public int postDeviceCommand(String deviceId, int requestId, String requestBody, DeviceCallback callback) {
        if (null == deviceManager) {
            throw new WearKitException(6);
        }
        synchronized (requestCountLock) {
            if (requestCount >= 10) {
                throw new WearKitException(22);
            }
            requestCount++;
        }
        try {
            LogUtil.info(TAG, "post dev cmd, reqId=" + requestId);
            // The count covers only the posting call itself; responses that arrive later through
            // the callback are not limited. Each of them is handed to callback.
            return deviceManager.postCommand(deviceId, requestId, requestBody, new IDeviceResponseCallback.Stub() {
                @Override
                public void onResponse(int type, String data) {
                    try {
                        callback.onCallback(deviceId, type, data);
                    } catch (Exception e) {
                        LogUtil.error(TAG, "postDeviceCommand onResponse fail, callback handling exceptions");
                    }
                }
            });
        } catch (IllegalStateException ex) {
            throw WearKitException.convertIllegalStateException(ex);
        } catch (RemoteException e) {
            throw new WearKitException(1);
        } finally {
            synchronized (requestCountLock) {
                if (requestCount > 0) {
                    requestCount--;
                }
            }
        }
    }

    /**
     * To upload the files.
     *
     * @param deviceId      Wearable device id
     * @param fileType      File upload type
     * @param fileRequests  The file upload request information
     * @param requestBody   The request data
     * @param filetransCbk  File transfer status listener
     * @param <T>           SendCallback
     * @return int
     */
    public <T> int uploadFile(String deviceId, int fileType,
                              List<FileRequest> fileRequests,
                              String requestBody, T filetransCbk) {
        if (null == deviceManager) {
            LogUtil.warn(TAG, "null dev manager service");
            return 6;
        }

        if (null == filetransCbk) {
            LogUtil.error(TAG, "listener is null");
            return 5;
        }
        try {
            LogUtil.info(TAG, "start upload file fileType:" + fileType + "param:" + fileRequests);
            // Returns the task id from the service. The local codes 6 (no manager), 5 (no
            // listener) and 1 (remote failure) share the same int return value.
            return deviceManager.uploadFile(deviceId, fileType, fileRequests, requestBody,
                    new IFileRequestCallback.Stub() {

                /**
                 * Last reported progress.
                 * Only a progress greater than the last progress is reported.
                 */
                public int lastProgress = 0;

                @Override
                public void onPathList(String[] pathList) {

                }

                @Override
                public ParcelFileDescriptor openFile(String path) {
                    return null;
                }

                @Override
                public void onCompleted(String path, ParcelFileDescriptor fd) {
                    // Only a SendCallback listener gets reports; a listener of any other type is
                    // accepted but never called.
                    if (filetransCbk instanceof SendCallback) {
                        try {
                            ((SendCallback) filetransCbk).onSendResult(0);
                        } catch (Exception e) {
                            LogUtil.error(TAG, "uploadFile onCompleted fail, callback handling exceptions");
                        }
                    }
                }

                @Override
                public void onProgress(String path, int sentSize, int totalSize) {

                    if (filetransCbk instanceof SendCallback) {
                        try {
                            // The multiplication happens before the division, so progress is a
                            // whole percentage. For example, 150 of 600 gives 25. If totalSize is
                            // 0, the ArithmeticException is caught and logged. The product is
                            // a long, so files over 21 MB don't overflow int.
                            int progress = (int) (sentSize * 100L / totalSize);
                            // Reports each percentage only once and only when it rises; a repeated
                            // or smaller value is dropped.
                            if (progress > lastProgress) {
                                lastProgress = progress;
                                ((SendCallback) filetransCbk).onSendProgress(progress);
                            }
                        } catch (Exception e) {
                            LogUtil.error(TAG, "uploadFile onProgress fail, callback handling exceptions");
                        }
                    }

                }

                @Override
                public void onFail(String path, int errorCode, String errorMsg) {
                    if (filetransCbk instanceof SendCallback) {
                        // The service's error code is passed straight through. onCompleted reports
                        // 0, so a failure must carry a non-zero code to stay distinguishable.
                        try {
                            ((SendCallback) filetransCbk).onSendResult(errorCode);
                        } catch (Exception e) {
                            LogUtil.error(TAG, "uploadFile onFail fail, callback handling exceptions");
                        }
                    }
                }
            });
        } catch (IllegalStateException ex) {
            throw WearKitException.convertIllegalStateException(ex);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "downloadFile RemoteException");
            return 1;
        }
    }

    /**
     * Used to cancel a file transfer task
     *
     * @param deviceId Wearable device id
     * @param taskId   ask id for file transfer
     * @return int
     */
    public int cancelFileRequest(String deviceId, int taskId) {

        if (null == deviceManager) {
            LogUtil.warn(TAG, "null dev manager service");
            return 6;
        }
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil.warn(TAG, "null devId");
            return 5;
        }
        try {
            return deviceManager.cancelFileRequest(deviceId, taskId);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "failed to cancel file request");
            return 1;
        }
    }

    /**
     * To download the files.
     *
     * @param deviceId       Wearable device id
     * @param destination    The file download path
     * @param fileType       File download type
     * @param fileRequest    The file download request information
     * @param filetransCbk   File transfer status listener
     * @param <T>            Receiver
     * @return int
     */
    public <T> int downloadFile(String deviceId, File destination,
                                int fileType, FileRequest fileRequest, T filetransCbk) {
        if (null == deviceManager) {
            LogUtil.warn(TAG, "null dev manager service");
            return 6;
        }
        if (null == filetransCbk) {
            LogUtil.error(TAG, "listener is null");
            return 5;
        }
        LogUtil.debug(TAG, "start download file fileType:" + fileType + "param:" + fileRequest);
        try {
            return deviceManager.downloadFile(deviceId, fileType, fileRequest, new IFileRequestCallback.Stub() {
                @Override
                public void onPathList(String[] pathList) {

                }

                @Override
                public ParcelFileDescriptor openFile(String path) {
                    return null;
                }

                @Override
                public void onCompleted(String path, ParcelFileDescriptor fd) {
                    // The received descriptor is written to the destination before the listener is
                    // told.
                    FileUtil.writeToFile(fd, destination);
                    if (filetransCbk instanceof Receiver) {
                        try {
                            // An empty result file produces no message at all, and the listener is
                            // told nothing.
                            if (destination.length() > 0) {
                                Message.Builder builder = new Message.Builder();
                                // The file arrives wrapped as a message of type 2, with the
                                // downloaded file as its payload.
                                builder.setMessageType(2);
                                builder.setPayload(destination);
                                ((Receiver) filetransCbk).onReceiveMessage(builder.build());
                            }
                        } catch (Exception e) {
                            LogUtil.error(TAG, "downloadFile onCompleted fail, callback handling exceptions");
                        }
                    }
                }

                @Override
                public void onProgress(String path, int sentSize, int totalSize) {

                }

                @Override
                public void onFail(String path, int errorCode, String errorMsg) {
                    // Download failures are only logged; the Receiver gets no callback.
                    LogUtil.info(TAG, "downloadFile fail:" + errorCode);
                }
            });
        } catch (IllegalStateException ex) {
            throw WearKitException.convertIllegalStateException(ex);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "downloadFile RemoteException");
            return 1;
        }
    }
}
