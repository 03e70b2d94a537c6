/*
 * Walks through a typical wear kit session. It installs a HealthService with two watches and
 * connects through WearKitClientImpl with a listener that prints connect and disconnect. It then
 * reads the service API level, lists the bonded devices, sends one text through the p2p client to
 * the first watch, and releases the connection. Each Task is settled with WearKitHost.await, which
 * idles the main looper. The send targets devices.get(0), so it must come after the device list.
 */
package com.hihonor.mcs.fitness.wear;

import static com.hihonor.mcs.fitness.wear.WearKitHost.await;

import android.content.Context;

import com.hihonor.health.HealthService;
import com.hihonor.mcs.fitness.wear.api.connect.ServiceConnectionListener;
import com.hihonor.mcs.fitness.wear.api.connect.WearKitClient;
import com.hihonor.mcs.fitness.wear.api.device.Device;
import com.hihonor.mcs.fitness.wear.api.p2p.Message;
import com.hihonor.mcs.fitness.wear.api.p2p.P2pClient;
import com.hihonor.mcs.fitness.wear.api.p2p.SendCallback;
import com.hihonor.mcs.fitness.wear.connect.WearKitClientImpl;
import com.hihonor.mcs.fitness.wear.device.DeviceClientImpl;
import com.hihonor.mcs.fitness.wear.p2p.P2pClientImpl;
import com.hihonor.mcs.fitness.wear.task.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The wear kit SDK's short example: with the health service stand-in registered, it connects,
 * lists the bonded watches and sends one p2p text message, printing each result.
 * Run: mvn -q test -Dtest=WearKitExample
 */
@RunWith(RobolectricTestRunner.class)
public class WearKitExample {

    /**
     * Settles the task, then gives ok when it succeeded, or failed plus its exception's message.
     */
    private static String outcome(Task<?> task) throws InterruptedException {
        await(task);
        return task.isSuccess() ? "ok" : "failed: " + task.getException().getMessage();
    }

    @Test
    public void run() throws Exception {
        HealthService service = WearKitHost.install();
        // Capability 7 combines the p2p and notify bits (5) with monitor (2), and apps maps the
        // watch app's package to version 1, so the peer set below exists on watch-1.
        service.addWatch("watch-1", "Running watch", true, 7).apps.put("com.example.watchapp", 1);
        service.addWatch("watch-2", "Old watch", false, 4);
        Context context = RuntimeEnvironment.getApplication();

        WearKitClient wearKit = WearKitClientImpl.getInstance(context, new ServiceConnectionListener() {
            @Override
            public void onServiceConnect() {
                System.out.println("Listener: service connected");
            }

            @Override
            public void onServiceDisconnect() {
                System.out.println("Listener: service disconnected");
            }
        });
        System.out.println("Connect: " + outcome(wearKit.registerServiceConnectionListener()));
        System.out.println("Service API level: " + await(wearKit.getServiceApiLevel()).getResult());

        List<Device> devices = await(DeviceClientImpl.getInstance(context).getBondedDevices()).getResult();
        System.out.println("Bonded watches: " + devices);

        // The peer package and fingerprint set here apply to sends that take a plain Device, like
        // the one below.
        P2pClient p2p = P2pClientImpl.getInstance(context)
                .setPeerPkgName("com.example.watchapp").setPeerFingerPrint("AB:CD:EF");
        Message message = new Message.Builder().setPayload("Hello watch".getBytes(StandardCharsets.UTF_8)).build();
        Task<Void> send = p2p.send(devices.get(0), message, new SendCallback() {
            @Override
            public void onSendResult(int resultCode) {
                System.out.println("Send result from the watch: " + resultCode);
            }

            @Override
            public void onSendProgress(int progress) {
                System.out.println("Send progress: " + progress);
            }
        });
        System.out.println("Send text message: " + outcome(send));
        // watches.get(0) is watch-1, the first added, so its texts list shows what the send
        // delivered.
        System.out.println("Texts the watch holds: " + service.watches.get(0).texts);
        System.out.println("Release: " + outcome(wearKit.releaseConnection()));
    }
}
