/*
 * Sends notifications to a connected wearable through the health service and routes the watch's
 * replies back to each notification's action. notify runs on a task: it checks permission, API
 * level, device state and the notification's fields, then assigns a string id, stores the
 * notification in the notifications map and posts the command with notifyCallback. When the watch
 * answers, notifyCallback parses the JSON and looks the id up in that map. It passes the data to
 * handleNotifyError when an errCode key exists, otherwise to handleNotifyFeedback, so an entry
 * must be stored before its command is posted.
 */
package com.hihonor.mcs.fitness.wear.notify;

import android.content.Context;

import com.hihonor.mcs.fitness.wear.BaseClient;
import com.hihonor.mcs.fitness.wear.api.auth.Permission;
import com.hihonor.mcs.fitness.wear.api.device.Device;
import com.hihonor.mcs.fitness.wear.api.notify.Notification;
import com.hihonor.mcs.fitness.wear.api.notify.NotificationTemplate;
import com.hihonor.mcs.fitness.wear.api.notify.NotifyClient;
import com.hihonor.mcs.fitness.wear.service.DeviceCallback;
import com.hihonor.mcs.fitness.wear.service.Response;
import com.hihonor.mcs.fitness.wear.service.WearKitException;
import com.hihonor.mcs.fitness.wear.task.Task;
import com.hihonor.mcs.fitness.wear.task.Tasks;
import com.hihonor.mcs.fitness.wear.utils.JsonUtil;
import com.hihonor.mcs.fitness.wear.utils.LogUtil;
import com.hihonor.mcs.fitness.wear.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class NotifyClientImpl extends BaseClient implements NotifyClient {

    private static final String TAG = "NotifyClientImpl";

    public static volatile NotifyClientImpl instance;

    /**
     * To obtain the instance
     *
     * @param context Application context
     * @return NotifyClientImpl
     */
    public static NotifyClientImpl getInstance(Context context) {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two threads that both saw null from
        // each building one. volatile makes the finished object visible to other threads. Once an
        // instance exists, later context arguments are ignored.
        if (instance == null) {
            synchronized (NotifyClientImpl.class) {
                if (instance == null) {
                    instance = new NotifyClientImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Maps the string id sent to the watch to the pending notification; entries are removed only
     * after an error or a nonzero feedback.
     */
    public Map<String, Notification> notifications = new ConcurrentHashMap<>();

    /**
     * Next id to hand out; it wraps through the modulo in notify, so ids run 1 to 998, then 0, 1
     * and so on.
     */
    public int nextNotificationId = 1;

    public NotifyClientImpl(Context context) {
        super(context);
    }

    public DeviceCallback notifyCallback = new DeviceCallback() {
        @Override
        public void onCallback(int type, String result) {
            // Reply JSON from the watch; the code expects an "id" plus either "errCode" or
            // "feedback".
            Map<String, Object> resultMap = JsonUtil.fromJson(result, Map.class);
            if (!resultMap.containsKey("id")) {
                LogUtil.error(TAG, "notify callback error, do not get notification id");
                return;
            }
            Object idObject = resultMap.get("id");
            if (!(idObject instanceof String)) {
                LogUtil.error(TAG, "notify callback error, notification_id is error");
                return;
            }
            final String notificationId = (String) idObject;
            // Ids not in the map, including those already removed after a final reply, are logged
            // and dropped.
            if (notifications == null || !notifications.containsKey(notificationId)) {
                LogUtil.error(TAG, "notify callback error, mNotificationCallbackMap is error");
                return;
            }

            Notification notification = notifications.get(notificationId);
            if (notification == null || notification.getAction() == null) {
                LogUtil.error(TAG, "notify callback error, notification is error");
                return;
            }

            // The presence of errCode alone picks the error path, even when feedback is also
            // present.
            if (resultMap.containsKey("errCode")) {
                handleNotifyError(notificationId, notification, resultMap);
            } else {
                handleNotifyFeedback(notificationId, notification, resultMap);
            }
        }
    };

    /**
     * 通知回调的反馈
     *
     * @param notificationId       通知ID
     * @param notification 通知信息
     * @param dataMap    手表回调给手机的数据信息
     */
    public void handleNotifyFeedback(String notificationId, Notification notification,
        Map<String, Object> dataMap) {
        if (!dataMap.containsKey("feedback")) {
            LogUtil.error(TAG, "notify callback error, do not get notification feedback");
            return;
        }
        Object feedbackObject = dataMap.get("feedback");
        if (!(feedbackObject instanceof Integer)) {
            LogUtil.error(TAG, "notify callback error, feedback is error");
            return;
        }
        int feedback = (int) feedbackObject;
        notification.getAction().onResult(notification, feedback);

        // A zero feedback keeps the entry, so the same notification can still receive later
        // replies; any other value is treated as final and frees the id.
        if (feedback != 0) {
            notifications.remove(notificationId);
        }
    }

    /**
     * 通知回调的错误信息(错误码/错误信息)
     *
     * @param notificationId 通知ID
     * @param notification   通知信息
     * @param dataMap       手表回调给手机的错误信息(错误码和错误提示)
     */
    public void handleNotifyError(String notificationId, Notification notification,
        Map<String, Object> dataMap) {
        // The caller has already confirmed that errCode is present, but a non-Integer value
        // returns here and leaves the entry in the map.
        Object errorCodeObject = dataMap.get("errCode");
        if (!(errorCodeObject instanceof Integer)) {
            LogUtil.error(TAG, "handleNotifyError, errorCode is error");
            return;
        }

        int errorCode = (int) errorCodeObject;
        if (!dataMap.containsKey("errMessage")) {
            LogUtil.error(TAG, "handleNotifyError error, errorMeassger is null");
            return;
        } else {
            Object errorMeassgerObject = dataMap.get("errMessage");
            if (!(errorMeassgerObject instanceof String)) {
                LogUtil.error(TAG, "handleNotifyError, errorMeassger is error");
                return;
            }
            String errorMeassger = (String) errorMeassgerObject;
            // The action is called before removal, so it still sees the notification's entry. The
            // entry is removed only when both the code and the message are well formed.
            notification.getAction().onError(notification, errorCode, errorMeassger);
            notifications.remove(notificationId);
        }
    }

    @Override
    public Task<Void> notify(final Device device, final Notification notification) {
        // All work runs inside the Callable, so each check's WearKitException surfaces as the
        // task's failure rather than being thrown from notify itself.
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Must come first because it binds the service, which apiLevelManager and
                // healthServiceProxy are then used through.
                checkPermission();
                if (! apiLevelManager.isSupported("notify_base")) {
                    LogUtil.error(TAG, "notify failed as health version is low");
                    throw new WearKitException(15);
                }
                checkDevice(device);
                checkNotification(notification);

                Map<String, Object> notificationMap = new HashMap<>();
                // Example: with nextNotificationId at 998, this sends "998" and sets the counter
                // to 999 % 999 = 0.
                String notificationId = String.valueOf(nextNotificationId);
                nextNotificationId = (nextNotificationId + 1) % 999;
                notificationMap.put("id", notificationId);
                notificationMap.put("notification", JsonUtil.toJson(notification));
                // Stored before posting so that a reply arriving quickly still finds the
                // notification.
                notifications.put(notificationId, notification);
                // The notification is serialized twice: first into a JSON string, then that string
                // is embedded in the outer map's JSON.
                healthServiceProxy.postDeviceCommand(device.getUuid(),
                    healthServiceProxy.makeRequestId(1006, 1),
                    JsonUtil.toJson(notificationMap), notifyCallback);
                return null;
            }
        });
    }

    /**
     * Binds the service and asks it, as AuthClientImpl.checkPermission does, whether the app holds
     * the notify permission; throws 3 when it does not.
     */
    public void checkPermission() {
        bindService();
        List<String> permissionNames = new ArrayList<>();
        permissionNames.add(Permission.NOTIFY.getName());
        Response response = JsonUtil.fromJson(healthServiceProxy.sendDeviceCommand(null,
            healthServiceProxy.makeRequestId(1001, 2), JsonUtil.toJson(permissionNames)), Response.class);
        // The data is a JSON string holding one Boolean per requested permission name; with a
        // single name, only the first element matters.
        List<Boolean> resultList = response != null && response.getData() instanceof String
            ? JsonUtil.fromJsonList((String) response.getData(), Boolean.class) : null;
        // A null response, non-string data, an empty list or a false or null first element all
        // count as not granted.
        if (resultList == null || resultList.isEmpty() || !Boolean.TRUE.equals(resultList.get(0))) {
            LogUtil.error(TAG, "notify failed as notify permission is not granted");
            throw new WearKitException(3);
        }
    }

    /**
     * 通知检查设备是否满足推送通知的设备条件
     */
    public void checkDevice(Device device) {
        // The device must be connected and report a notify capability of exactly 0. Connection is
        // checked first, so a disconnected device fails with 17 whatever its capability.
        if (!device.isConnected()) {
            LogUtil.error(TAG, "notify failed as device is not connected");
            throw new WearKitException(17);
        } else if (device.getNotifyCapability() != 0) {
            LogUtil.error(TAG, "notify failed as device does not supporet notifyCapability");
            throw new WearKitException(14);
        }
    }

    /**
     * 通知参数校验
     */
    public void checkNotification(Notification notification) {
        if (notification == null) {
            LogUtil.error(TAG, "notify failed as notification is null");
            throw new WearKitException(5);
        } else if (notification.getAction() == null) {
            LogUtil.error(TAG, "notify failed as action is null");
            throw new WearKitException(5);
        }

        String packageName = notification.getPackageName();
        // Lengths are counted in UTF-16 chars: the package name and title allow 1 to 28, and the
        // text allows 1 to 400. length() is read only when StringUtil.isEmpty returns false.
        if (StringUtil.isEmpty(packageName) || packageName.length() > 28) {
            LogUtil.error(TAG, "notify failed as pkgName is error");
            throw new WearKitException(5);
        }

        String title = notification.getTitle();
        if (StringUtil.isEmpty(title) || title.length() > 28) {
            LogUtil.error(TAG, "notify failed as title is error");
            throw new WearKitException(5);
        }

        String text = notification.getText();
        if (StringUtil.isEmpty(text) || text.length() > 400) {
            LogUtil.error(TAG, "notify failed as text is error");
            throw new WearKitException(5);
        }

        // An unknown template id gives null here and fails with 5. The button map is read before
        // that check but is used only for templates past the first.
        NotificationTemplate notificationTemplate = NotificationTemplate.getTemplateForTemplateId(
                notification.getTemplateId());
        HashMap<Integer, String> buttonContents = notification.getButtonContents();
        if (notificationTemplate == null) {
            LogUtil.error(TAG, "notify failed as notificationTemplate is error");
            throw new WearKitException(5);
        } else {
            // the template's position gives the number of buttons that must be filled in
            switch (notificationTemplate.ordinal()) {
                case 0:
                    break;
                case 1:
                    checkButtonContent(buttonContents, 51);
                    break;
                case 2:
                    // Keys are checked from the highest down. For example, the ordinal-2 template
                    // needs keys 52 and 51, each with a label of 1 to 12 characters, and any extra
                    // keys are not checked.
                    checkButtonContent(buttonContents, 52);
                    checkButtonContent(buttonContents, 51);
                    break;
                case 3:
                    checkButtonContent(buttonContents, 53);
                    checkButtonContent(buttonContents, 52);
                    checkButtonContent(buttonContents, 51);
                    break;
                default:
                    LogUtil.error(TAG, "notify failed as notificationTemplate type is error");
                    throw new WearKitException(5);
            }

        }
    }

    /**
     * 校验按键名称是否合法
     */
    public final void checkButtonContent(HashMap<Integer, String> buttonContents, int buttonType) {
        // A null map, a missing key, or an empty or over-12-character label all throw the same
        // code 5, so callers can tell which one failed only from the log line.
        if (buttonContents == null) {
            LogUtil.error(TAG, "notify failed as buttonContents is null");
            throw new WearKitException(5);
        } else if (!buttonContents.containsKey(buttonType)) {
            LogUtil.error(TAG, "notify failed as buttonContents do not contains key");
            throw new WearKitException(5);
        } else {
            String buttonContent = buttonContents.get(buttonType);
            if (StringUtil.isEmpty(buttonContent) || buttonContent.length() > 12) {
                LogUtil.error(TAG, "notify failed as buttonContent is error");
                throw new WearKitException(5);
            }
        }
    }
}
