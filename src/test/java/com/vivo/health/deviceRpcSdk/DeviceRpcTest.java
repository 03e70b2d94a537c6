/*
 * Robolectric tests that drive the device RPC SDK through its singletons against a HealthApp
 * binder, which host() makes reachable by bindService. Each test resets that shared state in
 * setUp, calls init or healthInit, then pumps the main looper with idleUntil until its
 * asynchronous callbacks have landed. Results are checked through callback values, through the
 * HealthApp's last recorded request, and through the requests and notifications lists that the
 * receiver fills. healthInit leaves permission off, and under it only ACTION_THIRD_REGIST gets
 * through.
 */
package com.vivo.health.deviceRpcSdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.health.HealthApp;
import com.vivo.health.deviceRpcSdk.client.BindingConnection;
import com.vivo.health.deviceRpcSdk.client.RpcClient;
import com.vivo.health.deviceRpcSdk.data.Notification;
import com.vivo.health.deviceRpcSdk.data.Request;
import com.vivo.health.deviceRpcSdk.data.Response;
import com.vivo.health.deviceRpcSdk.service.DeviceRpcService;
import com.vivo.health.deviceRpcSdk.service.IDataReceiver;
import com.vivo.health.deviceRpcSdk.util.Util;

import device.rpc.core.ChannelCore;
import device.rpc.core.ProcessData;
import device.rpc.core.ProcessToServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.vivo.health.deviceRpcSdk.RpcExample.host;
import static com.vivo.health.deviceRpcSdk.RpcExample.idleUntil;
import static com.vivo.health.deviceRpcSdk.RpcExample.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceRpcTest {
    private Application app;
    private HealthApp health;
    /**
     * Copy-on-write lists let callbacks append while the test thread reads sizes and elements
     * between looper passes in idleUntil.
     */
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<Notification> notifications = new CopyOnWriteArrayList<>();
    /** This app's receiver: answers each request it is handed. */
    private final IDataReceiver receiver = new IDataReceiver() {
        @Override
        public void onReceiveRequest(Request request) {
            requests.add(request);
            // Each request is answered at once with the payload "seen", which
            // requestsFromOtherAppsReachTheReceiverAndAreAnswered reads back from the caller's
            // side.
            DeviceRpcManager.getInstance().onResponse(Util.responseData(request, "seen"));
        }

        @Override
        public void onReceiveNotification(Notification notification) {
            notifications.add(notification);
        }
    };

    @Before
    public void setUp() {
        // The sandbox keeps the SDK's singletons between tests: start each from a fresh state.
        DeviceRpcManager.deviceRpcManager = null;
        // Clearing the client and data receiver stops a receiver or client registered by an
        // earlier test from being reused.
        ChannelCore.getInstance().client = null;
        ChannelCore.getInstance().dataReceiver = null;
        app = RuntimeEnvironment.getApplication();
        // host must run after the reset, so that the fresh singletons bind to the services it
        // registers.
        health = host(app);
    }

    @Test
    public void registrationIsRefusedByTheHealthApp() throws Exception {
        // The lambda cannot assign locals: result[0] holds ok as text, result[1] holds data.
        String[] result = new String[2];
        DeviceRpcManager.getInstance().init(app, "", (ok, data) -> {
            result[1] = data;
            // ok is written last because idleUntil waits only on result[0], so data is already set
            // when the loop ends.
            result[0] = String.valueOf(ok);
        });
        // idleUntil gives up after 15 s without failing; a missing callback then shows up as a
        // null in the asserts below.
        idleUntil(() -> result[0] != null);

        assertEquals("false", result[0]);
        assertEquals(ErrorCode.NO_PERMISSTION.toString(), result[1]);
        assertFalse(DeviceRpcManager.getInstance().getPermissionStatus());
        // The registration request carries this app's package as data and a JSON payload whose
        // appid comes from the meta-data value 1001 set by host.
        assertEquals("ACTION_THIRD_REGIST", health.lastRequest.action);
        assertEquals(app.getPackageName(), health.lastRequest.data);
        assertTrue(new String(health.lastRequest.payload).contains("\"appid\":\"1001\""));
        // The binding to the health app stays up even though registration was refused.
        assertTrue(RpcClient.getInstance().isConnected(HealthApp.PACKAGE));

        // an app that declares no meta-data registers with appid 0
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        // Cleared so that the wait below ends only on the second callback, not on the first one's
        // leftover value.
        result[0] = null;
        DeviceRpcManager.getInstance().init(app, "", (ok, data) -> result[0] = String.valueOf(ok));
        idleUntil(() -> result[0] != null);
        // With metaData null the appid key is absent, and the registration sends "0".
        assertTrue(new String(health.lastRequest.payload).contains("\"appid\":\"0\""));
    }

    @Test
    public void ownSignatureOtherThanTheHealthAppsIsRefused() {
        // The own package's signature becomes a single three-byte value, and healthInit is
        // expected to deny permission with it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1, 2, 3})};
        DeviceRpcManager.getInstance().healthInit(app);
        assertFalse(DeviceRpcManager.getInstance().getPermissionStatus());
    }

    @Test
    public void callsWithoutPermissionAreRefused() throws Exception {
        DeviceRpcManager.getInstance().healthInit(app);
        Request request = new Request.Builder().action("ACTION_DEVICE_INFO").pkgName(HealthApp.PACKAGE).build();
        // Without permission, callSync returns the refusal directly rather than waiting for a
        // binder answer.
        assertEquals(ErrorCode.NO_PERMISSTION.getErrorCode(), RpcClient.getInstance().callSync(request).getCode());
        Response[] async = new Response[1];
        RpcClient.getInstance().callAsync(request, response -> async[0] = response);
        idleUntil(() -> async[0] != null);
        assertEquals(ErrorCode.NO_PERMISSTION.getErrorCode(), async[0].getCode());
        // The refusal keeps the request's seqId, so a caller can match it to the call it made.
        assertEquals(request.getSeqId(), async[0].getSeqId());

        Notification notification = new Notification.Builder().action("ACTION_DEVICE_INFO")
                .pkgName(HealthApp.PACKAGE).build();
        RpcClient.getInstance().notify(notification);
        RpcClient.getInstance().notifyAllApp(notification);
        shadowOf(Looper.getMainLooper()).idle();
        // No broadcast and no bound connection show that both notify calls were dropped before any
        // delivery.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void registrationCallsWithoutAnAnswerEndInErrors() throws Exception {
        DeviceRpcManager.getInstance().healthInit(app);
        ComponentName absent = new ComponentName("com.example.absent", HealthApp.SERVICE_CLASS);
        // Binding to this component fails, which the first call below reports as NO_BUSINESS.
        shadowOf(app).declareComponentUnbindable(absent);
        ComponentName silent = new ComponentName("com.example.silent", HealthApp.SERVICE_CLASS);
        // This service takes data but never answers, so the second call ends after its 300 ms
        // timeout with UNKNOWN.
        serve(app, silent, new ProcessToServer.ProcessToServerStub() {
            @Override
            public void sendData(ProcessData data) {
            }
        });
        Response[] results = new Response[2];
        RpcClient.getInstance().callAsync(new Request.Builder().action("ACTION_THIRD_REGIST")
                .pkgName(absent.getPackageName()).build(), response -> results[0] = response);
        RpcClient.getInstance().callAsync(new Request.Builder().action("ACTION_THIRD_REGIST")
                .pkgName(silent.getPackageName()).timeout(300).build(), response -> results[1] = response);
        idleUntil(() -> results[0] != null && results[1] != null);

        assertEquals(ErrorCode.NO_BUSINESS.getErrorCode(), results[0].getCode());
        assertEquals(ErrorCode.UNKNOWN.getErrorCode(), results[1].getCode());
    }

    @Test
    public void requestsFromOtherAppsReachTheReceiverAndAreAnswered() throws Exception {
        DeviceRpcManager.getInstance().healthInit(app);
        DeviceRpcManager.getInstance().registerDataReceiver(receiver);
        List<ProcessData> answers = new CopyOnWriteArrayList<>();
        serve(app, new ComponentName("com.example.caller", HealthApp.SERVICE_CLASS),
                new ProcessToServer.ProcessToServerStub() {
                    @Override
                    public void sendData(ProcessData data) {
                        answers.add(data);
                    }
                });
        // The app's own DeviceRpcService binder is called through the proxy, the way another
        // process would call it.
        ProcessToServer service = new ProcessToServer.ProcessToServerStub.ProcessToServerProxy(
                Robolectric.buildService(DeviceRpcService.class).create().get().onBind(new Intent()));
        // Sequence 5 is ACTION_DEVICE_INFO, which is dropped under no permission. Sequence 6 is
        // registration, which reaches the receiver, as the single request asserted below shows.
        service.sendData(request("ACTION_DEVICE_INFO", 5));
        service.sendData(request("ACTION_THIRD_REGIST", 6));
        // The answer goes to com.example.caller's service, the one registered just above, because
        // the request's data names that package.
        idleUntil(() -> !answers.isEmpty());

        assertEquals(1, requests.size());
        assertEquals("ACTION_THIRD_REGIST", requests.get(0).getAction());
        assertEquals("com.example.caller", requests.get(0).getOriginPkgName());
        assertEquals("{}", requests.get(0).getData());
        assertEquals(1, answers.size());
        // The answer has type 1, echoes messageId 6, carries this app's package as data, and has
        // the receiver's "seen" as payload.
        assertEquals(1, answers.get(0).type);
        assertEquals(6, answers.get(0).messageId);
        assertEquals(app.getPackageName(), answers.get(0).data);
        assertEquals("seen", new String(answers.get(0).payload));
    }

    @Test
    public void notificationsAndBindingChangesAreBroadcast() throws Exception {
        // init with a null callback still binds to the health app, which produces the
        // binding-change notification checked below.
        DeviceRpcManager.getInstance().init(app, "", null);
        DeviceRpcManager.getInstance().registerDataReceiver(receiver);
        ChannelCore.getInstance().sendNotification(new Notification.Builder().action("ACTION_DEVICE_INFO")
                .data("watch").originPkgName("com.example.caller").seqId(3).build());
        idleUntil(() -> notifications.size() == 2);
        // The notification and the binding change may arrive in either order, so they are told
        // apart by seqId 3.
        Notification ours = notifications.get(0).getSeqId() == 3 ? notifications.get(0) : notifications.get(1);
        Notification bound = notifications.get(0) == ours ? notifications.get(1) : notifications.get(0);
        assertEquals("ACTION_DEVICE_INFO", ours.getAction());
        assertEquals("watch", ours.getData());
        assertEquals("com.example.caller", ours.getOriginPkgName());
        assertEquals("ACTION_DEVICE_DYNAMIC", bound.getAction());
        // A binding change arrives as ACTION_DEVICE_DYNAMIC with data "<package>:<connected>".
        assertEquals(HealthApp.PACKAGE + ":true", bound.getData());

        // host stops unbind from calling onServiceDisconnected, so the disconnect is delivered by
        // hand, and only to the SDK's BindingConnection instances.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connection instanceof BindingConnection) {
                connection.onServiceDisconnected(HealthApp.SERVICE);
            }
        }
        idleUntil(() -> notifications.size() == 3);
        // The disconnect yields a third notification carrying ":false" and marks the package
        // unconnected.
        assertEquals(HealthApp.PACKAGE + ":false", notifications.get(2).getData());
        assertFalse(RpcClient.getInstance().isConnected(HealthApp.PACKAGE));
    }

    @Test
    public void versionsAndState() {
        try {
            // Before any init there is no origin package, and the getter throws
            // IllegalStateException.
            DeviceRpcManager.getInstance().getOriginPkgName();
            fail("getOriginPkgName before init");
        } catch (IllegalStateException expected) {
        }
        PackageInfo healthApp = new PackageInfo();
        healthApp.packageName = HealthApp.PACKAGE;
        healthApp.applicationInfo = new ApplicationInfo();
        healthApp.applicationInfo.packageName = HealthApp.PACKAGE;
        healthApp.applicationInfo.metaData = new Bundle();
        // healthInit reads the health app's version from this meta-data key, so both version
        // getters below return 3.
        healthApp.applicationInfo.metaData.putInt("health.device.manager.version", 3);
        shadowOf(app.getPackageManager()).installPackage(healthApp);
        DeviceRpcManager.getInstance().healthInit(app);

        assertEquals(3, DeviceRpcManager.getInstance().getHealthDeviceVersion());
        assertEquals(3, DeviceRpcManager.getInstance().getDeviceVersion(HealthApp.PACKAGE));
        // A package that is not installed gives -1.
        assertEquals(-1, DeviceRpcManager.getInstance().getDeviceVersion("com.example.absent"));
        // Unlike init, healthInit does not leave the health app connected.
        assertFalse(RpcClient.getInstance().isConnected(HealthApp.PACKAGE));
    }

    /**
     * Builds the raw message another app would send: action, the caller's package in data, a "{}"
     * payload and seqId as messageId.
     */
    private static ProcessData request(String action, long seqId) {
        ProcessData data = new ProcessData();
        data.action = action;
        data.data = "com.example.caller";
        data.payload = "{}".getBytes();
        data.messageId = seqId;
        return data;
    }
}
