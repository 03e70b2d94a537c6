package com.vivo.health.deviceRpcSdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.vivo.health.HealthApp;
import com.vivo.health.deviceRpcSdk.service.DeviceRpcService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Initialises the SDK against the health-app stand-in and prints the registration result.
 * Run: mvn -q test -Dtest=RpcExample
 */
@RunWith(RobolectricTestRunner.class)
public class RpcExample {

    /**
     * Prints the registration payload, the result and the permission status for one init against
     * the HealthApp from host.
     */
    @Test
    public void register() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HealthApp health = host(app);
        String[] result = new String[1];
        DeviceRpcManager.getInstance().init(app, "", (ok, data) -> result[0] = ok + ", data: " + data);
        idleUntil(() -> result[0] != null);
        System.out.println("registration request: " + new String(health.lastRequest.payload));
        System.out.println("registration result: " + result[0]);
        System.out.println("permission: " + DeviceRpcManager.getInstance().getPermissionStatus());
    }

    /**
     * The host's part: this app's appid meta-data, and the services that bindService reaches:
     * the health-app stand-in and this app's own DeviceRpcService. As on a device, unbinding a
     * connection does not call its onServiceDisconnected.
     */
    static HealthApp host(Application app) {
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        Bundle metaData = new Bundle();
        // The tests expect this appid, 1001, in the registration payload.
        metaData.putInt("appid", 1001);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        HealthApp health = new HealthApp(app);
        serve(app, HealthApp.SERVICE, health);
        // This app's own DeviceRpcService is reachable too, so a call addressed to this package
        // binds it.
        serve(app, new ComponentName(app, DeviceRpcService.class),
                Robolectric.buildService(DeviceRpcService.class).create().get().onBind(new Intent()));
        return health;
    }

    /** Lets bindService reach the binder for the DeviceRpcService of that component's package. */
    static void serve(Application app, ComponentName component, IBinder binder) {
        // The action and the component have to match the intent the SDK binds with; an intent that
        // differs is not given this binder.
        Intent intent = new Intent("com.vivo.health.device.rpc.channel").setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
    }

    /** Runs the main looper (binding callbacks, broadcasts) until done, for at most 15 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The 15 s cap ends the wait when a callback never comes, and the caller's assertions then
        // fail.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives work on other threads time to post to the looper before the
            // next idle.
            Thread.sleep(5);
        }
    }
}
