/*
 * Joins two paths between processes: RPC data sent through a ClientChannelImp that is created on
 * first use, and notifications carried as broadcasts with the action action_rpc_to_notify.
 * sendNotification packs a Notification's fields into intent extras, and notifyReceiver unpacks
 * the same extras into a new Notification for dataReceiver. DataDispatchTask reads the public
 * dataReceiver and responseReceiver fields to route incoming data. context must be set before
 * sendNotification is called, and notifyReceiver only sees broadcasts after some code registers
 * it.
 */
package device.rpc.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.vivo.health.deviceRpcSdk.Constant;
import com.vivo.health.deviceRpcSdk.DeviceRpcManager;
import com.vivo.health.deviceRpcSdk.RpcLogger;
import com.vivo.health.deviceRpcSdk.client.ClientChannel;
import com.vivo.health.deviceRpcSdk.client.ClientChannelImp;
import com.vivo.health.deviceRpcSdk.service.IDataReceiver;
import com.vivo.health.deviceRpcSdk.service.RpcConnectionListener;
import com.vivo.health.deviceRpcSdk.service.RpcDataCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 核心通道，管理rpc数据收发 和  基于广播的数据收发
 */
public class ChannelCore implements ClientChannel,
        RpcConnectionListener {

    public static ChannelCore instance;
    public Context context;
    public ExecutorService executor = Executors.newCachedThreadPool();
    public IDataReceiver dataReceiver;
    public RpcDataCallback responseReceiver;
    public ClientChannel client;

    public BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Switching on a null String throws NullPointerException, so a broadcast with no
            // action fails here before any extras are read.
            switch (action) {
                case "action_rpc_to_notify":
                    handleBroadcastData(intent);
                    break;
                default:
                    break;

            }
        }
    };

    public static ChannelCore getInstance() {
        if (instance == null) {
            instance = new ChannelCore();
        }
        return instance;
    }


    private void handleBroadcastData(Intent intent) {
        try {
            String action = intent.getStringExtra("action");
            // Missing extras fall back to defaults: Constant.MODEL_VERSION for the model version,
            // 1 for seqId and null for each string.
            int modelVersion = intent.getIntExtra("modelVersion", Constant.MODEL_VERSION);
            String data = intent.getStringExtra("data");
            String originPkgName = intent.getStringExtra("originPkgName");
            long seqId = intent.getLongExtra("seqId", 1);
            com.vivo.health.deviceRpcSdk.data.Notification notification =
                    new com.vivo.health.deviceRpcSdk.data.Notification.Builder().action(action)
                            .modelVersion(modelVersion)
                            .data(data)
                            .originPkgName(originPkgName).seqId(seqId).build();
            // A notification that arrives before dataReceiver is set is logged and dropped, not
            // queued.
            if (dataReceiver != null) {
                dataReceiver.onReceiveNotification(notification);
            } else {
                RpcLogger.w("ChannelCore handleBroadcastData receiver = null");
            }

        } catch (Exception e) {
            // Any exception from building or delivering the notification, including one thrown by
            // the receiver, is printed and swallowed, so it never leaves onReceive.
            e.printStackTrace();
        }
    }


    /**
     * 通过广播把数据下发到app侧
     */
    public void sendNotification(com.vivo.health.deviceRpcSdk.data.Notification notification) {
        RpcLogger.i("ChannelCore sendToAllApp");
        // The extra keys here must match the ones handleBroadcastData reads, because the receiving
        // side rebuilds the Notification only from them.
        Intent intent = new Intent("action_rpc_to_notify");
        intent.putExtra("action", notification.getAction());
        intent.putExtra("modelVersion", notification.getModelVersion());
        intent.putExtra("data", notification.getData());
        intent.putExtra("originPkgName", notification.getOriginPkgName());
        intent.putExtra("seqId", notification.getSeqId());
        // Only receivers that hold the named permission get this broadcast, and a null context
        // field throws here.
        context.sendBroadcast(intent, "com.vivo.devicerpc.notify");
    }

    /**
     * app侧数据直接回调给使用者
     */
    public void setResponseReceiver(RpcDataCallback responseReceiver) {
        this.responseReceiver = responseReceiver;
    }

    @Override
    public int sendData(String packageName, ProcessData data) throws RemoteException {
        // Both delegating methods go through channel(), so the first send or connection check
        // creates the client.
        return channel().sendData(packageName, data);
    }

    @Override
    public boolean isConnected(String packageName) {
        return channel().isConnected(packageName);
    }

    /**
     * 首次使用时创建通道: the channel is created lazily, once, with ChannelCore as its connection
     * listener.
     */
    private synchronized ClientChannel channel() {
        // Being synchronized, concurrent first calls still create only one ClientChannelImp. It is
        // built from DeviceRpcManager's context, not from this class's context field.
        if (client == null) {
            client = new ClientChannelImp(DeviceRpcManager.getInstance().getContext(), this);
        }
        return client;
    }

}
