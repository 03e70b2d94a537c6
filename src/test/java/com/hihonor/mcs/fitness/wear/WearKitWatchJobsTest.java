/*
 * Covers the wear kit's monitor, notify and p2p clients against a HealthService whose Watch
 * objects act as the watch side. The test pushes monitor values, notification feedback, texts and
 * files from a Watch, then checks what listeners, callbacks and Watch fields recorded. watches()
 * installs a fresh service, adds one watch per capability mask with only w1 not connected, and
 * returns the devices as the kit lists them. Callbacks append to heard in arrival order, so the
 * tests compare it with exact lists.
 */
package com.hihonor.mcs.fitness.wear;

import static com.hihonor.mcs.fitness.wear.WearKitHost.code;
import static com.hihonor.mcs.fitness.wear.WearKitHost.result;
import static com.hihonor.mcs.fitness.wear.api.monitor.MonitorItem.MONITOR_ITEM_LOW_POWER;
import static com.hihonor.mcs.fitness.wear.api.monitor.MonitorItem.MONITOR_ITEM_SLEEP;
import static com.hihonor.mcs.fitness.wear.api.monitor.MonitorItem.MONITOR_ITEM_SPORT;
import static com.hihonor.mcs.fitness.wear.api.monitor.MonitorItem.MONITOR_ITEM_WEAR;
import static com.hihonor.mcs.fitness.wear.api.monitor.MonitorItem.MONITOR_POWER_STATUS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hihonor.health.HealthService;
import com.hihonor.health.Watch;
import com.hihonor.mcs.fitness.wear.api.device.Device;
import com.hihonor.mcs.fitness.wear.api.device.DeviceImpl;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorClient;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorListener;
import com.hihonor.mcs.fitness.wear.api.notify.Action;
import com.hihonor.mcs.fitness.wear.api.notify.Notification;
import com.hihonor.mcs.fitness.wear.api.notify.NotifyClient;
import com.hihonor.mcs.fitness.wear.api.p2p.FileIdentification;
import com.hihonor.mcs.fitness.wear.api.p2p.Message;
import com.hihonor.mcs.fitness.wear.api.p2p.P2pClient;
import com.hihonor.mcs.fitness.wear.api.p2p.Peer;
import com.hihonor.mcs.fitness.wear.api.p2p.Receiver;
import com.hihonor.mcs.fitness.wear.api.p2p.SendCallback;
import com.hihonor.mcs.fitness.wear.device.DeviceClientImpl;
import com.hihonor.mcs.fitness.wear.monitor.MonitorClientImpl;
import com.hihonor.mcs.fitness.wear.notify.NotifyClientImpl;
import com.hihonor.mcs.fitness.wear.p2p.P2pClientImpl;
import com.hihonor.mcs.fitness.wear.service.HealthServiceBinder;
import com.hihonor.mcs.fitness.wear.service.HealthServiceProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wear kit monitor, notify and p2p jobs against the health service stand-in and its
 * watches.
 */
@RunWith(RobolectricTestRunner.class)
public class WearKitWatchJobsTest {
    private static final String WATCH_APP = "com.example.watchapp";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by monitor listeners, notification actions, send callbacks and receivers; tests clear
     * it between phases.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private HealthService service;

    /**
     * Each mask becomes a watch w0, w1 and so on, only index 1 is added as not connected, and the
     * returned devices follow the order added.
     */
    private List<Device> watches(int... capabilities) throws Exception {
        service = WearKitHost.install();
        for (int i = 0; i < capabilities.length; i++) {
            service.addWatch("w" + i, "Watch " + i, i != 1, capabilities[i]);
        }
        return result(DeviceClientImpl.getInstance(context).getBondedDevices());
    }

    private MonitorListener listener(String name) {
        // Formats each monitor event as listener name, item and data as an int, for example first
        // MONITOR_ITEM_WEAR 0.
        return (item, data) -> heard.add(name + " " + item + " " + data.asInt());
    }

    @Test
    public void monitorQueriesRegistersAndUnregisters() throws Exception {
        // Mask 7 gives every watch p2p, notify and monitor support.
        List<Device> devices = watches(7, 7, 7);
        Watch watch = service.watches.get(0);
        // Seeds the value for key 2, which the wear query below returns as 1.
        watch.monitorValues.put(2, 1);
        MonitorClient monitor = MonitorClientImpl.getInstance(context);
        assertEquals(1, result(monitor.query(devices.get(0), MONITOR_ITEM_WEAR)).asInt());
        // The low-power query, for which nothing was seeded, fails with 401.
        assertEquals(401, code(monitor.query(devices.get(0), MONITOR_ITEM_LOW_POWER)));
        // A null device is rejected with code 5.
        assertEquals(5, code(monitor.query(null, MONITOR_ITEM_WEAR)));

        MonitorListener first = listener("first");
        MonitorListener second = listener("second");
        result(monitor.register(devices.get(0), MONITOR_ITEM_WEAR, first));
        result(monitor.register(devices.get(0), Arrays.asList(MONITOR_ITEM_WEAR, MONITOR_ITEM_SLEEP), second));
        // After both registrations the mask is 10: the wear bit 2 plus the sleep bit 8.
        assertEquals(10, watch.monitorMask);
        // The second registration covers wear again, yet the entry 1005/5@w0 appears in
        // service.received exactly once.
        assertEquals(1, Collections.frequency(service.received, "1005/5@w0"));
        // One wear change (key 2) reaches both listeners in registration order, and the sleep
        // change (key 8) reaches only second.
        watch.setMonitorValue(2, 0);
        watch.setMonitorValue(8, 3);
        assertEquals(Arrays.asList("first MONITOR_ITEM_WEAR 0", "second MONITOR_ITEM_WEAR 0",
                "second MONITOR_ITEM_SLEEP 3"), heard);

        // Unregistering second drops sleep from the mask, 10 to 2, because first still holds wear.
        result(monitor.unregister(second));
        assertEquals(2, watch.monitorMask);
        heard.clear();
        watch.setMonitorValue(2, 1);
        assertEquals(Arrays.asList("first MONITOR_ITEM_WEAR 1"), heard);

        // MONITOR_POWER_STATUS is refused with 402, alone or listed with MONITOR_ITEM_SPORT, and
        // the refused list registers nothing on w2: no 1005/5@w2 entry and a zero mask.
        assertEquals(402, code(monitor.register(devices.get(0), MONITOR_POWER_STATUS, first)));
        assertEquals(402, code(monitor.register(devices.get(2), Arrays.asList(MONITOR_ITEM_SPORT,
                MONITOR_POWER_STATUS), first)));
        assertFalse(service.received.toString().contains("1005/5@w2"));
        assertEquals(0, service.watches.get(2).monitorMask);

        // Reporting the service as disconnected through the binder's ServiceConnection drops the
        // monitor listeners, so the later wear change reaches nobody.
        HealthServiceBinder.getInstance().serviceConnection.onServiceDisconnected(WearKitHost.SERVICE);
        heard.clear();
        watch.setMonitorValue(2, 0);
        assertEquals(Collections.emptyList(), heard);
    }

    /**
     * Builds a notification with one button, 51 Done, whose Action records feedback and errors
     * into heard under the title.
     */
    private Notification notification(int templateId, String title) {
        return new Notification().setPackageName("com.dorsafen.note").setTitle(title).setText("Time to drink")
                .setTemplateId(templateId).addButtonContent(51, "Done").setAction(new Action() {
                    @Override
                    public void onResult(Notification notification, int feedback) {
                        heard.add(notification.getTitle() + " feedback " + feedback);
                    }

                    @Override
                    public void onError(Notification notification, int errorCode, String errorMessage) {
                        heard.add(notification.getTitle() + " error " + errorCode + " " + errorMessage);
                    }
                });
    }

    @Test
    public void notifyChecksSendsAndHearsTheWatch() throws Exception {
        // w0 connected with notify, w1 not connected, w2 without notify
        List<Device> devices = watches(4, 4, 1);
        Watch watch = service.watches.get(0);
        NotifyClient notify = NotifyClientImpl.getInstance(context);
        // Before the notify permission is granted, sending fails with 3 even to a connected watch
        // with notify support.
        assertEquals(3, code(notify.notify(devices.get(0), notification(51, "Water"))));
        // Adding to the service's granted set directly skips the request flow.
        service.granted.add("notify");
        // With the permission, w1 fails with 17 because it is not connected, and w2, whose mask 1
        // lacks the notify bit, fails with 14.
        assertEquals(17, code(notify.notify(devices.get(1), notification(51, "Water"))));
        assertEquals(14, code(notify.notify(devices.get(2), notification(51, "Water"))));
        // This call differs from the accepted one only in its 29-character title and fails with 5,
        // as do template 52 and a notification without an Action.
        assertEquals(5, code(notify.notify(devices.get(0), notification(51, "T234567890123456789012345678x"))));
        assertEquals(5, code(notify.notify(devices.get(0), notification(52, "Water"))));
        assertEquals(5, code(notify.notify(devices.get(0), notification(51, "Water").setAction(null))));

        // Templates 51 and 50 both succeed with -1, and the watch stores each notification under
        // an id.
        assertEquals(-1, code(notify.notify(devices.get(0), notification(51, "Water"))));
        assertEquals(-1, code(notify.notify(devices.get(0), notification(50, "Walk"))));
        // ids.get(0) is taken as the Water notification and ids.get(1) as Walk, so this relies on
        // notifications iterating in insertion order.
        List<String> ids = Arrays.asList(watch.notifications.keySet().toArray(new String[0]));
        assertTrue(watch.notifications.get(ids.get(0)).contains("\"title\":\"Water\""));
        // Feedback 0 and 2 reach onResult but 3 is not heard, and once the Walk notification has
        // reported an error its later feedback 1 is not heard either.
        watch.feedback(ids.get(0), 0);
        watch.feedback(ids.get(0), 2);
        watch.feedback(ids.get(0), 3);
        watch.notificationError(ids.get(1), 7, "screen off");
        watch.feedback(ids.get(1), 1);
        assertEquals(Arrays.asList("Water feedback 0", "Water feedback 2", "Walk error 7 screen off"), heard);
    }

    private SendCallback sendCallback() {
        return new SendCallback() {
            @Override
            public void onSendResult(int resultCode) {
                heard.add("result " + resultCode);
            }

            @Override
            public void onSendProgress(int progress) {
                heard.add("progress " + progress);
            }
        };
    }

    /**
     * Writes size zero bytes into a cache file, so sends see a real file of that length.
     */
    private File file(String name, int size) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void p2pPingsQueriesAndSends() throws Exception {
        // Mask 1 gives p2p only; w0 is connected and w1 is not.
        List<Device> devices = watches(1, 1);
        Watch watch = service.watches.get(0);
        watch.apps.put(WATCH_APP, 3);
        Device device = devices.get(0);
        P2pClient p2p = P2pClientImpl.getInstance(context).setPeerPkgName(WATCH_APP).setPeerFingerPrint("AB:CD");
        // ping completes its task and reports 0 to its callback.
        result(p2p.ping(device, resultCode -> heard.add("ping " + resultCode)));
        assertTrue(result(p2p.isAppInstalled(device, WATCH_APP)));
        assertFalse(result(p2p.isAppInstalled(device, "com.example.other")));
        assertEquals(3, (int) result(p2p.getAppVersion(device, WATCH_APP)));

        Message text = new Message.Builder().setPayload("hello".getBytes(StandardCharsets.UTF_8)).build();
        result(p2p.send(device, text, sendCallback()));
        // A Peer overrides the client's default package, and sending to an app the watch lacks
        // reports 200 to the callback while the task still succeeds.
        result(p2p.send(new Peer(device, "com.example.other", "AB:CD"), text, sendCallback()));
        assertEquals(Arrays.asList("ping 0", "result 0", "result 200"), heard);
        // Only the first text reached the watch app.
        assertEquals(Arrays.asList("hello"), watch.texts);
        // A 1025-byte text payload fails with 5, where hello passed.
        Message tooLong = new Message.Builder().setPayload(new byte[1025]).build();
        assertEquals(5, code(p2p.send(device, tooLong, sendCallback())));

        heard.clear();
        // File sends complete their tasks before the watch takes the files, and receiveFiles then
        // runs the pending transfers.
        result(p2p.send(device, new Message.Builder().setPayload(file("track.gpx", 1000)).build(), sendCallback()));
        File cancelled = file("big.bin", 4000);
        result(p2p.send(device, new Message.Builder().setPayload(cancelled).build(), sendCallback()));
        result(p2p.cancelFileTransfer(device, new FileIdentification(cancelled),
                resultCode -> heard.add("cancel " + resultCode)));
        watch.receiveFiles();
        // The cancel is heard first, then one transfer's progress in quarters and its result 0;
        // the cancelled big.bin gives no callbacks.
        assertEquals(Arrays.asList("cancel 0", "progress 25", "progress 50", "progress 75", "progress 100",
                "result 0"), heard);
        assertEquals(Collections.singleton("track.gpx"), watch.files.keySet());
        // Cancelling a file that was never sent, and sending an empty file, both fail with 11.
        assertEquals(11, code(p2p.cancelFileTransfer(device, new FileIdentification(file("other.bin", 1)),
                resultCode -> { })));
        assertEquals(11, code(p2p.send(device, new Message.Builder().setPayload(file("empty", 0)).build(),
                sendCallback())));
    }

    @Test
    public void p2pReceivesFromTheWatchUntilUnregistered() throws Exception {
        Device device = watches(1).get(0);
        Watch watch = service.watches.get(0);
        P2pClient p2p = P2pClientImpl.getInstance(context).setPeerPkgName(WATCH_APP).setPeerFingerPrint("AB:CD");
        // Type 1 carries text bytes and type 2 a file, so the receiver records the text or the
        // file's path.
        Receiver receiver = message -> heard.add(message.getType() + " " + (message.getType() == 1
                ? new String(message.getData(), StandardCharsets.UTF_8) : message.getFile().getPath()));
        result(p2p.registerReceiver(device, receiver));
        watch.sendText(WATCH_APP, "hi");
        watch.sendFile(WATCH_APP, "log.txt", "abc".getBytes(StandardCharsets.UTF_8));
        // A received file is written under the app's files directory in WearKit/, keeping the name
        // the watch sent.
        File received = new File(context.getFilesDir(), "WearKit/log.txt");
        assertEquals(Arrays.asList("1 hi", "2 " + received.getPath()), heard);
        assertEquals("abc", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));

        result(p2p.unregisterReceiver(receiver));
        // bye is sent while unregistered and is not heard, and after registering again through a
        // Peer, again becomes the third entry.
        watch.sendText(WATCH_APP, "bye");
        result(p2p.registerReceiver(new Peer(device, WATCH_APP, "AB:CD"), receiver));
        watch.sendText(WATCH_APP, "again");
        assertEquals("1 again", heard.get(2));
        assertEquals(3, heard.size());
    }

    @Test
    public void p2pErrorsAreCodes() throws Exception {
        List<Device> devices = watches(1, 1);
        P2pClient p2p = P2pClientImpl.getInstance(context).setPeerPkgName(WATCH_APP).setPeerFingerPrint("AB:CD");
        // Pinging w1, the watch not connected, fails with 17, while a null ping callback fails
        // with 5, as does a Peer with an empty fingerprint.
        assertEquals(17, code(p2p.ping(devices.get(1), resultCode -> { })));
        assertEquals(5, code(p2p.ping(devices.get(0), null)));
        assertEquals(5, code(p2p.registerReceiver(new Peer(devices.get(0), WATCH_APP, ""), message -> { })));
        // the service's own codes: 17 it shares with the kit, 100002 (unknown watch) is converted
        service.watches.get(0).connected = false;
        // Marking w0 not connected on the service side yields 17 even though its Device was listed
        // as connected.
        assertEquals(17, code(p2p.isAppInstalled(devices.get(0), WATCH_APP)));
        // w9 is not among the service's watches, and its Device is marked connected.
        DeviceImpl unknown = new DeviceImpl();
        unknown.setUuid("w9");
        unknown.setConnected(true);
        assertEquals(1, code(p2p.getAppVersion(unknown, WATCH_APP)));
        // a cancel while no service is connected gets the not-connected code
        HealthServiceProxy.getInstance(context).setHealthService(null);
        // cancelFileRequest on the proxy returns its code directly as an int, 6, rather than
        // through a Task.
        assertEquals(6, HealthServiceProxy.getInstance(context).cancelFileRequest("w0", 10000));
    }
}
