package com.hihonor.mcs.fitness.wear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.hihonor.health.HealthService;
import com.hihonor.mcs.fitness.wear.auth.AuthClientImpl;
import com.hihonor.mcs.fitness.wear.connect.WearKitClientImpl;
import com.hihonor.mcs.fitness.wear.device.DeviceClientImpl;
import com.hihonor.mcs.fitness.wear.monitor.MonitorClientImpl;
import com.hihonor.mcs.fitness.wear.notify.NotifyClientImpl;
import com.hihonor.mcs.fitness.wear.p2p.P2pClientImpl;
import com.hihonor.mcs.fitness.wear.service.HealthServiceBinder;
import com.hihonor.mcs.fitness.wear.service.HealthServiceProxy;
import com.hihonor.mcs.fitness.wear.service.WearKitException;
import com.hihonor.mcs.fitness.wear.task.Task;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the wear kit tests and example: installs the health service stand-in as the
 * service resolving "com.hihonor.healthservice.action.MAIN" and its binding, and runs the main
 * looper while a task works.
 */
public final class WearKitHost {
    static final ComponentName SERVICE = new ComponentName("com.hihonor.health", "com.hihonor.health.HealthService");

    /** Forgets the SDK's singletons of an earlier test; each test has a new application. */
    public static void reset() {
        // Every singleton is cleared; getInstance would otherwise return a client tied to an
        // earlier test's application and service.
        HealthServiceBinder.instance = null;
        HealthServiceProxy.instance = null;
        WearKitClientImpl.instance = null;
        AuthClientImpl.instance = null;
        DeviceClientImpl.instance = null;
        MonitorClientImpl.instance = null;
        NotifyClientImpl.instance = null;
        P2pClientImpl.instance = null;
    }

    public static HealthService install() throws Exception {
        // Reset first, so the clients of this test bind to the service installed here.
        reset();
        Application app = RuntimeEnvironment.getApplication();
        HealthService service = new HealthService();
        // The package manager has to know the service and its intent filter for the action to
        // resolve to it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(SERVICE);
        shadowOf(app.getPackageManager()).addIntentFilterForService(SERVICE,
                new IntentFilter("com.hihonor.healthservice.action.MAIN"));
        // The bind is mapped for exactly this intent, action plus package, so the SDK's bind
        // intent has to match it.
        Intent intent = new Intent("com.hihonor.healthservice.action.MAIN").setPackage(SERVICE.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, SERVICE, service);
        // as on a device, unbinding does not report a disconnect
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        return service;
    }

    /** Runs the main looper until the task completes, then once more for its listeners. */
    public static <T> Task<T> await(Task<T> task) throws InterruptedException {
        // After 10 seconds the loop ends without failing; the caller then gets a task that is not
        // complete.
        long end = System.currentTimeMillis() + 10000;
        while (!task.isComplete() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets background threads finish the task between looper passes.
            Thread.sleep(2);
        }
        // The final idle runs listeners posted at completion, even when the task was already
        // complete on entry.
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    public static <T> T result(Task<T> task) throws InterruptedException {
        return await(task).getResult();
    }

    /** The WearKitException code the task failed with, or -1 when it succeeded. */
    public static int code(Task<?> task) throws InterruptedException {
        Exception exception = await(task).getException();
        // The cast takes every failure to be a WearKitException; any other type throws
        // ClassCastException here.
        return exception == null ? -1 : ((WearKitException) exception).getErrorCode();
    }
}
