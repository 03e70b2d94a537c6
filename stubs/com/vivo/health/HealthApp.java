package com.vivo.health;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.vivo.health.deviceRpcSdk.Constant;
import com.vivo.health.deviceRpcSdk.ErrorCode;

import device.rpc.core.ProcessData;
import device.rpc.core.ProcessToServer;

/**
 * Stand-in for the health app (package com.vivo.health): the binder of its DeviceRpcService, which
 * receives registrations. Registration is a licence check, so it refuses every request: it answers
 * each with a response of the same seqId and ErrorCode.NO_PERMISSTION, sent back through the
 * requesting app's DeviceRpcService. The example or test registers it with Robolectric for
 * {@link #SERVICE}.
 */
public class HealthApp extends ProcessToServer.ProcessToServerStub {
    public static final String PACKAGE = "com.vivo.health";
    public static final String SERVICE_CLASS = "com.vivo.health.deviceRpcSdk.service.DeviceRpcService";
    public static final ComponentName SERVICE = new ComponentName(PACKAGE, SERVICE_CLASS);

    private final Context context;
    /** The last request received. */
    public volatile ProcessData lastRequest;

    public HealthApp(Context context) {
        this.context = context;
    }

    /** Another process: callers reach it through the proxy. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public void sendData(ProcessData request) {
        if (request == null || request.type != Constant.ProcessDataType.Request) {
            return;
        }
        lastRequest = request;
        final ProcessData response = new ProcessData();
        response.type = Constant.ProcessDataType.Response;
        response.code = ErrorCode.NO_PERMISSTION.getErrorCode();
        response.action = request.action;
        response.messageId = request.messageId;
        response.version = request.version;
        response.data = PACKAGE;
        response.payload = ErrorCode.NO_PERMISSTION.toString().getBytes();
        // request.data is the requesting app's package
        Intent intent = new Intent("com.vivo.health.device.rpc.channel")
                .setComponent(new ComponentName(request.data, SERVICE_CLASS));
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    new ProcessToServerProxy(service).sendData(response);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
