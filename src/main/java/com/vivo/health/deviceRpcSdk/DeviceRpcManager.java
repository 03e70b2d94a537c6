/*
 * Acts as the single entry point of the device RPC SDK: it stores the app context, also handing it
 * to ChannelCore, works out whether the app may talk to the health app, and sends responses back
 * out through ChannelCore. Permission is set either by comparing the first signing certificate
 * digest of the app's own package with a fixed SHA-256 value (healthInit) or by an asynchronous
 * ACTION_THIRD_REGIST request whose response code decides it (init). One of the two init methods
 * must run first, because registerDataReceiver, the version queries and getOriginPkgName read the
 * stored context. getInstance creates the instance on first use.
 */
package com.vivo.health.deviceRpcSdk;

import device.rpc.core.ChannelCore;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.health.deviceRpcSdk.client.Callback;
import com.vivo.health.deviceRpcSdk.client.RpcClient;
import com.vivo.health.deviceRpcSdk.data.Message;
import com.vivo.health.deviceRpcSdk.data.Request;
import com.vivo.health.deviceRpcSdk.data.Response;
import com.vivo.health.deviceRpcSdk.service.IDataReceiver;
import com.vivo.health.deviceRpcSdk.util.Util;
import com.vivo.health.deviceRpcSdk.util.SignatureDigest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRpcManager {
    /**
     * Holds the instance that getInstance creates on its first call.
     */
    public static DeviceRpcManager    deviceRpcManager;
    /**
     * Starts false; checkHealthPermission can only set it to true, while the registration response
     * sets it to true or false.
     */
    private boolean           permissionPass       = false;

    // 健康app的签名 SHA256
    private static final String HEALTH_SIGN = "bcc35d4d3606f154f0402ab7634e8490c0b244c2675c3c6238986987024f0c02";

    /**
     * Null until init or healthInit stores it.
     */
    private Context           context;

    /**
     * Called from the registration response with the resulting permission flag and the response's
     * raw data string.
     */
    public interface InitCallBack {
        void initResult(boolean result, String responseData);
    }

    /**
     * Only the first signature's digest is compared, and the result is also stored in
     * permissionPass.
     */
    private boolean checkHealthPermission()
    {
        Context context = this.context;
        String packName = context.getPackageName();

        //检查签名是否一致
        List<String> healthSignList = new ArrayList<>();
        try {
            Signature[] sigs = null;

            try {
                // If the package lookup fails, sigs stays null, so sigs.length throws and the
                // outer catch leaves the list empty.
                sigs = context.getPackageManager().getPackageInfo(packName, PackageManager.GET_SIGNATURES).signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int signLen = sigs.length;
            for(int i = 0; i < signLen; i++) {
                String sigKey = SignatureDigest.computeDigest(sigs[i], "SHA256");
                healthSignList.add(sigKey);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no digests the flag keeps whatever value it already had.
        if (healthSignList.size() > 0) {
            String healthSign = healthSignList.get(0);
            RpcLogger.i("DeviceRpcManager checkHealthPermission sha256: " + healthSign);
            if (TextUtils.equals(healthSign, HEALTH_SIGN)) {
                this.permissionPass = true;
            }
        }

        // Returns the field, so a true value set earlier stays true even when this digest does not
        // match.
        return this.permissionPass;
    }

    /**
     * Here permission comes from the local signature check; no registration request is sent and
     * RpcClient is not touched.
     */
    public void healthInit(Context context)
    {
        RpcLogger.i("DeviceRpcManager init:" + context);
        this.context = context;
        ChannelCore channelCore = ChannelCore.getInstance();
        RpcLogger.i("ChannelManager init:" + context);
        // ChannelCore later reads this context, e.g. registerDataReceiver registers its broadcast
        // receiver on it.
        channelCore.context = context;
        this.checkHealthPermission();
    }

    /**
     * In this path permission is only known once the registration response arrives through
     * callBack; until then getPermissionStatus reports the previous value.
     */
    public void init(Context context, String encryStr, InitCallBack callBack)
    {
        int appid = 0;
        try {
            // Reads the integer meta-data "appid"; stays 0 if the package is not found or declares
            // no meta-data.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appid = metaData == null ? 0 : metaData.getInt("appid");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        RpcLogger.i("DeviceRpcManager init:" + context + ", appid : " + appid);
        this.context = context;
        ChannelCore channelCore = ChannelCore.getInstance();
        RpcLogger.i("ChannelManager init:" + context);
        channelCore.context = context;
        // Obtains the RpcClient singleton before checkThirdPermission sends the registration call
        // through it.
        RpcClient.getInstance();
        //向健康app注册

        checkThirdPermission(Integer.toString(appid), encryStr, callBack);
    }
    
    

    /**
     * Needs a prior init, since it registers on channelCore.context; null only clears the stored
     * receiver, and each non-null call registers the broadcast receiver again.
     */
    public void registerDataReceiver(IDataReceiver dataReceiver)
    {
        ChannelCore channelCore = ChannelCore.getInstance();
        channelCore.dataReceiver = dataReceiver;
        if (dataReceiver != null)
        {
            RpcLogger.i("ChannelCore startReceiver");
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constant.ACTION_NOTIFICATION_RECEIVER);
            // Only ACTION_NOTIFICATION_RECEIVER broadcasts from holders of PERMISSION_NOTIFICATION
            // reach notifyReceiver.
            channelCore.context.registerReceiver(channelCore.notifyReceiver, filter, Constant.PERMISSION_NOTIFICATION, null);
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private DeviceRpcManager()
    {
    }

    /**
     * Builds a JSON registration payload from the app id, package name and caller string and sends
     * it asynchronously to the health app.
     */
    private void checkThirdPermission(String appid, String encryStr, InitCallBack callBack)
    {
        // If building the JSON fails, the request is still sent with this empty data.
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", appid);
            jsonObject.put("appname", this.context.getPackageName());
            jsonObject.put("encryVersion", 0);  //默认0
            jsonObject.put("encryStr", encryStr);
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request.Builder builder = new Request.Builder();
        // Addressed to the health app package with the register action.
        Request request = builder.action(Constant.Action.ACTION_THIRD_REGIST)
                .pkgName(getHealthPackageName())
                .data(data)
                .build();

        // Returns right away; permissionPass changes only when this callback runs.
        RpcClient.getInstance().callAsync(request, new Callback() {
            @Override
            public void onResponse(Response response) {
                RpcLogger.i("test test_send_async init response:" + response.getData());
                int errorCode = response.getCode();
                // Code 0 means registered; any other code, e.g. 9, sets the flag to false.
                if (errorCode == 0) {   // 0表示注册成功
                    permissionPass = true;
                } else {
                    permissionPass = false;
                }

                // A null callBack is allowed; the flag is still updated.
                if (callBack != null) {
                    callBack.initResult(permissionPass, response.getData());
                }
            }
        });
    }

    

    private String getHealthPackageName()
    {
        return "com.vivo.health";
    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static DeviceRpcManager getInstance()
    {
        if (deviceRpcManager == null)
        {
            deviceRpcManager = new DeviceRpcManager();
        }
        return deviceRpcManager;
    }

    

    public void dispatchMessage(Message data)
    {

    }

    

    /**
     * Null before init or healthInit.
     */
    public Context getContext()
    {
        return context;
    }
    
    /**
     * 获取指定包 meta-data 中的 health.device.manager.version，获取失败返回 -1
     */
    public int getDeviceVersion(String packageName)
    {
        // A package without a meta-data bundle makes getInt throw, which the second catch turns
        // into -1; a bundle lacking the key yields 0.
        RpcLogger.i("getDeviceVersion:" + packageName);
        int version = -1;
        try
        {
            Bundle bundle =
                    context.getPackageManager().getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA).metaData;
            version = bundle.getInt("health.device.manager.version");
            RpcLogger.i(" getDeviceVersion = " + version);

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 获取健康app meta-data 中的 health.device.manager.version，获取失败返回 -1
     */
    public int getHealthDeviceVersion()
    {
        // Same lookup as getDeviceVersion, applied to the health app package; -1 on any failure, 0
        // when the key is absent.
        RpcLogger.i("getHealthDeviceVersion");
        int version = -1;
        try
        {
            Bundle bundle =
                    context.getPackageManager().getApplicationInfo(getHealthPackageName(),
                            PackageManager.GET_META_DATA).metaData;
            version = bundle.getInt("health.device.manager.version");
            RpcLogger.i(" getHealthDeviceVersion = " + version);

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 获取初始化时传入的 context 的包名，未初始化时抛出异常
     */
    public String getOriginPkgName()
    {
        if (context != null)
        {
            return context.getPackageName();
        }
        else
        {
            throw new IllegalStateException(
                    "DeviceRpcManager do not init before,please call DeviceRpcManager init method!");
        }

    }

    /**
     * Reports the latest result of the signature check or registration; false until one succeeds.
     */
    public boolean getPermissionStatus()
    {
        return permissionPass;
    }

    /**
     * Converts the response with Util.transferToProcessData and sends it through ChannelCore to
     * the package named in the response; any failure is only printed.
     */
    public void onResponse(Response response)
    {
        RpcLogger.e("DeviceRpcManager onResponse:" + response);
        try
        {
            ChannelCore.getInstance().sendData(response.getPkgName(), Util.transferToProcessData(response));
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
