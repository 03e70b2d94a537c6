/*
 * Gathers the shared constants of the device RPC SDK: a model version, a default timeout, the
 * permission and broadcast action used for notifications, request action names, a bundle key and
 * integer tags marking processed data as request, response or notification.
 */
package com.vivo.health.deviceRpcSdk;

/**
 * 常量定义，该类对外
 *
 */
public class Constant
{
    public static final int    MODEL_VERSION         = 1;

    /**
     * 默认的超时时间
     */
    public static final long   DEFAULT_TIMEOUT       = 5 * 1000;

    
    /**
     * 权限参数
     */
    public static final String PERMISSION_NOTIFICATION = "com.vivo.devicerpc.notify";

    /**
     * 主动发送通知广播的action
     */
    public static final String ACTION_NOTIFICATION_RECEIVER = "action_rpc_to_notify";

    public static class Action
    {
        public static final String ACTION_DEVICE_DYNAMIC = "ACTION_DEVICE_DYNAMIC";
        public static final String ACTION_DEVICE_INFO    = "ACTION_DEVICE_INFO";

        public static final String ACTION_DEVICE_BUSINESS_DATA       = "ACTION_DEVICE_BUSINESS_DATA";
        public static final String ACTION_DEVICE_BUSINESS_VERSION        = "ACTION_DEVICE_BUSINESS_VERSION";
        
        public static final String ACTION_PULL_UP_WATCH       = "action_pull_up_watch";
        
        public static final String ACTION_FEED_BACK_START       = "action_feedback_start";
        
        /**
         * DeviceRpcManager.init sends a request with this action to the health app package to
         * register the calling app.
         */
        public static final String ACTION_THIRD_REGIST       = "ACTION_THIRD_REGIST";
    }
    
    public static class KEY
    {
        public static final String APP_ID = "appId";
    }

    public static class ProcessDataType
    {
        /**
         * Three distinct values, 0, 1 and 2, tag a payload as request, response or notification.
         */
        public static final int Request      = 0;
        public static final int Response     = 1;
        public static final int Notification = 2;
    }

}
