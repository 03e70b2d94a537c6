/*
 * Exercises the wear kit's connection, permission and device clients and its Task type under
 * Robolectric. WearKitHost.install clears the kit's singletons and puts a fresh HealthService
 * behind the bind. Each client call returns a Task, which WearKitHost.result or code settles by
 * idling the main looper. code turns a failure into its WearKitException error code, or -1 on
 * success. heard is a CopyOnWriteArrayList, so listener callbacks can add to it while the test
 * reads it without locking.
 */
package com.hihonor.mcs.fitness.wear;

import static com.hihonor.mcs.fitness.wear.WearKitHost.await;
import static com.hihonor.mcs.fitness.wear.WearKitHost.code;
import static com.hihonor.mcs.fitness.wear.WearKitHost.result;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.hihonor.health.HealthService;
import com.hihonor.mcs.fitness.wear.api.auth.AuthClient;
import com.hihonor.mcs.fitness.wear.api.auth.Permission;
import com.hihonor.mcs.fitness.wear.api.connect.ServiceConnectionListener;
import com.hihonor.mcs.fitness.wear.api.connect.WearKitClient;
import com.hihonor.mcs.fitness.wear.api.device.Device;
import com.hihonor.mcs.fitness.wear.api.device.DeviceClient;
import com.hihonor.mcs.fitness.wear.api.device.DeviceImpl;
import com.hihonor.mcs.fitness.wear.auth.AuthClientImpl;
import com.hihonor.mcs.fitness.wear.connect.WearKitClientImpl;
import com.hihonor.mcs.fitness.wear.device.DeviceClientImpl;
import com.hihonor.mcs.fitness.wear.service.WearKitException;
import com.hihonor.mcs.fitness.wear.task.Task;
import com.hihonor.mcs.fitness.wear.task.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Wear kit connection, permissions, devices and tasks, through clients got with
 * getInstance against the health service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WearKitClientsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private final ServiceConnectionListener listener = new ServiceConnectionListener() {
        @Override
        public void onServiceConnect() {
            heard.add("connect");
        }

        @Override
        public void onServiceDisconnect() {
            heard.add("disconnect");
        }
    };

    @Test
    public void connectionBindsReadsVersionAndReleases() throws Exception {
        HealthService service = WearKitHost.install();
        service.version = 3;
        WearKitClient client = WearKitClientImpl.getInstance(context, listener);
        // Connecting succeeds with -1, and onServiceConnect has already run by the time the task
        // is settled.
        assertEquals(-1, code(client.registerServiceConnectionListener()));
        assertEquals(Arrays.asList("connect"), heard);
        // The service level is the service's version field, 3 here, while the client's own level
        // is 1.
        assertEquals(3, (int) result(client.getServiceApiLevel()));
        assertEquals(1, (int) result(client.getClientApiLevel()));
        // The disconnect entry comes from releaseConnection itself, because WearKitHost turns off
        // Robolectric's disconnect on unbind.
        result(client.releaseConnection());
        assertEquals(Arrays.asList("connect", "disconnect"), heard);

        // After unregistering, a further getServiceApiLevel and releaseConnection leave heard
        // unchanged.
        result(client.unregisterServiceConnectionListener());
        result(client.getServiceApiLevel());
        result(client.releaseConnection());
        assertEquals(Arrays.asList("connect", "disconnect"), heard);
    }

    @Test
    public void connectionFailsWithoutServiceOrWithOldVersion() throws Exception {
        // reset clears the singletons but registers no service, so the bind finds nothing and
        // connecting fails with code 2.
        WearKitHost.reset();
        assertEquals(2, code(WearKitClientImpl.getInstance(context, listener).registerServiceConnectionListener()));

        // A service whose version is 0 is reached but connecting fails with code 15.
        WearKitHost.install().version = 0;
        assertEquals(15, code(WearKitClientImpl.getInstance(context, listener).registerServiceConnectionListener()));
    }

    @Test
    public void permissionsAreRequestedThenHeld() throws Exception {
        WearKitHost.install();
        AuthClient auth = AuthClientImpl.getInstance(context);
        // NOTIFY starts out not granted.
        assertFalse(result(auth.checkPermission(Permission.NOTIFY)));

        // The request callback's first argument is a JSON object mapping permission names to
        // granted flags.
        result(auth.requestPermissions((result, message) -> heard.add(result), Permission.NOTIFY));
        assertEquals(Arrays.asList("{\"notify\":true}"), heard);
        assertTrue(result(auth.checkPermission(Permission.NOTIFY)));
        // checkPermissions answers in the order asked: DEVICE_MANAGER false, NOTIFY true.
        assertArrayEquals(new Boolean[] {false, true},
                result(auth.checkPermissions(new Permission[] {Permission.DEVICE_MANAGER, Permission.NOTIFY})));

        // A Permission built from the name sleep fails both the check and the request with code 5.
        assertEquals(5, code(auth.checkPermission(new Permission("sleep"))));
        assertEquals(5, code(auth.requestPermissions((result, message) -> { }, new Permission("sleep"))));
    }

    @Test
    public void devicesAreListedWithCapabilitiesAndFreeSpace() throws Exception {
        HealthService service = WearKitHost.install();
        // The first watch holds 1536.9 KB free, and getAvailableKbytes below reports 1536, so the
        // fraction is dropped.
        service.addWatch("w1", "Watch 1", true, 5).freeKbytes = 1536.9;
        // addWatch's third argument is the connected flag, so w2 is not connected, and its mask 2
        // sets only the monitor bit.
        service.addWatch("w2", "Watch 2", false, 2);
        DeviceClient devices = DeviceClientImpl.getInstance(context);
        assertTrue(result(devices.hasAvailableDevices()));

        List<Device> bonded = result(devices.getBondedDevices());
        assertEquals(2, bonded.size());
        Device first = bonded.get(0);
        // a set bit means supported (0): capability 5 is p2p and notify, 2 is monitor
        assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(first.getP2pCapability(),
                first.getMonitorCapability(), first.getNotifyCapability()));
        assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(bonded.get(1).getP2pCapability(),
                bonded.get(1).getMonitorCapability(), bonded.get(1).getNotifyCapability()));
        // getCommonDevice returns only w1, the watch added as connected.
        List<Device> common = result(devices.getCommonDevice());
        assertEquals("w1", common.get(0).getUuid());
        assertEquals(1, common.size());

        assertEquals(1536, (int) result(devices.getAvailableKbytes(first)));
        // A DeviceImpl with no uuid gives 0 rather than a failure.
        assertEquals(0, (int) result(devices.getAvailableKbytes(new DeviceImpl())));
        // the service's own errorCode: 17 for a watch not connected, 100002 for one it does not know
        assertEquals(17, code(devices.getAvailableKbytes(bonded.get(1))));
        DeviceImpl unknown = new DeviceImpl();
        unknown.setUuid("w9");
        assertEquals(100002, code(devices.getAvailableKbytes(unknown)));
    }

    @Test
    public void tasksDeliverOnceToListenersBeforeAndAfter() throws Exception {
        // Both tasks block on the latch, so the before listeners are attached while the tasks are
        // still running.
        CountDownLatch go = new CountDownLatch(1);
        Task<Integer> success = Tasks.callInBackground(() -> {
            go.await();
            return 7;
        });
        // Tasks.call cannot run the callable on this thread before returning, or go.await() would
        // never see the countDown below.
        Task<Integer> failure = Tasks.call(() -> {
            go.await();
            throw new WearKitException(5);
        });
        success.addOnSuccessListener(result -> heard.add("before " + result));
        failure.addOnFailureListener(e -> heard.add("before " + ((WearKitException) e).getErrorCode()));
        // A success listener on the failed task never fires, so failure succeeded is absent from
        // the expected list.
        failure.addOnSuccessListener(result -> heard.add("failure succeeded"));
        go.countDown();
        // await idles the main looper once more after completion, so listeners posted there run
        // before the late ones are added.
        await(success);
        await(failure);
        // Listeners added after completion still get the outcome, once each.
        success.addOnSuccessListener(result -> heard.add("after " + result));
        failure.addOnFailureListener(e -> heard.add("after " + ((WearKitException) e).getErrorCode()));
        // Awaiting again idles the looper so the late failure listener has run.
        await(failure);
        List<String> sorted = new ArrayList<>(heard);
        // Sorted because the two tasks' listeners may run in either order.
        Collections.sort(sorted);
        assertEquals(Arrays.asList("after 5", "after 7", "before 5", "before 7"), sorted);

        try {
            // getResult on a failed task throws a RuntimeException whose cause is the task's
            // WearKitException.
            failure.getResult();
            fail();
        } catch (RuntimeException e) {
            assertEquals(5, ((WearKitException) e.getCause()).getErrorCode());
        }
        // Setting an outcome on a completed task changes nothing: success keeps 7 and failure
        // stays failed.
        success.setException(new WearKitException(1));
        failure.setResult(3);
        assertEquals(7, (int) success.getResult());
        assertFalse(failure.isSuccess());
    }
}
