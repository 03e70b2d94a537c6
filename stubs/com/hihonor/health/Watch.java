// Stand-in for a watch behind the health service stand-in (HealthService): its state (uuid,
// connection, capability bits, free space, monitor values, installed apps) answers the commands
// sent to it, and its methods send what a watch sends: monitor events, notification feedback and
// errors, p2p text and files, and the receiving of uploaded files.
package com.hihonor.health;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hihonor.healthservice.FileRequest;
import com.hihonor.healthservice.IDeviceResponseCallback;
import com.hihonor.healthservice.IFileRequestCallback;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Watch {
  public final String uuid;
  public final String name;
  public volatile boolean connected;
  public final int capability;
  public double freeKbytes;
  /** Monitor item bit to its current value. */
  public final Map<Integer, Integer> monitorValues = new HashMap<>();
  /** The item mask the phone subscribed to. */
  public int monitorMask;
  /** Installed apps: package to version. */
  public final Map<String, Integer> apps = new HashMap<>();
  /** Notifications shown: id to their content. */
  public final Map<String, String> notifications = new LinkedHashMap<>();
  /** Texts and files the phone sent. */
  public final List<String> texts = new ArrayList<>();
  public final Map<String, byte[]> files = new LinkedHashMap<>();
  final Map<Integer, Transfer> uploads = new LinkedHashMap<>();
  private final Map<String, byte[]> outgoing = new HashMap<>();
  private IDeviceResponseCallback monitorChannel;
  private final Map<String, IDeviceResponseCallback> notifyChannels = new HashMap<>();
  /** "phone package/watch package" to the phone app's receiver. */
  private final Map<String, IDeviceResponseCallback> receivers = new LinkedHashMap<>();

  Watch(String uuid, String name, boolean connected, int capability) {
    this.uuid = uuid;
    this.name = name;
    this.connected = connected;
    this.capability = capability;
  }

  static final class Transfer {
    final FileRequest request;
    final IFileRequestCallback callback;

    Transfer(FileRequest request, IFileRequestCallback callback) {
      this.request = request;
      this.callback = callback;
    }
  }

  Map<String, Object> describe() {
    Map<String, Object> device = new LinkedHashMap<>();
    device.put("uuid", uuid);
    device.put("name", name);
    device.put("connected", connected);
    device.put("capability", capability);
    return device;
  }

  synchronized String answer(int module, int command, String body) {
    JSONObject request = JSON.parseObject(body);
    if (module == 1002 && command == 8) {
      return HealthService.reply(100000, value(freeKbytes));
    }
    if (module == 1005) {
      int item = request.getIntValue("subItem");
      if (command == 4) {
        return HealthService.reply(100000, value(monitorValues.getOrDefault(item, 0)));
      }
      // command 1 subscribes the whole mask, command 2 keeps only the mask it names
      monitorMask = item;
      return HealthService.reply(100000, value(monitorMask));
    }
    if (module == 1004) {
      String app = request.getString("destinationPkgName");
      Map<String, Object> reply = new HashMap<>();
      if (command == 102) {
        receivers.keySet().removeIf(key -> key.startsWith(request.getString("sourcePkgName") + "/"));
        return HealthService.reply(100000, null);
      }
      if (command == 1 && apps.containsKey(app)) {
        texts.add(request.getString("payload"));
      }
      // 200: the app is not installed; getAppVersion answers its version
      boolean installed = apps.containsKey(app);
      reply.put("response", command == 104 ? apps.getOrDefault(app, -1) : installed ? 0 : 200);
      return HealthService.reply(100000, reply);
    }
    return HealthService.reply(100001, null);
  }

  synchronized int post(int module, int command, String body, IDeviceResponseCallback callback) {
    if (!connected) {
      return 17;
    }
    JSONObject request = JSON.parseObject(body);
    if (module == 1005 && command == 5) {
      monitorChannel = callback;
    } else if (module == 1006 && command == 1) {
      notifications.put(request.getString("id"), request.getString("notification"));
      notifyChannels.put(request.getString("id"), callback);
    } else if (module == 1004 && command == 101) {
      receivers.put(request.getString("sourcePkgName") + "/" + request.getString("destinationPkgName"), callback);
    } else {
      return 100001;
    }
    return 0;
  }

  private static Map<String, Object> value(Object value) {
    Map<String, Object> data = new HashMap<>();
    data.put("value", value);
    return data;
  }

  /** The item changes on the watch; the phone hears it when it subscribed to the item. */
  public void setMonitorValue(int item, int value) throws RemoteException {
    IDeviceResponseCallback channel;
    synchronized (this) {
      monitorValues.put(item, value);
      channel = (monitorMask & item) != 0 ? monitorChannel : null;
    }
    if (channel != null) {
      channel.onResponse(item, JSON.toJSONString(value(value)));
    }
  }

  /** The user answers a notification; a non-zero feedback closes it. */
  public void feedback(String id, int feedback) throws RemoteException {
    Map<String, Object> answer = new HashMap<>();
    answer.put("id", id);
    answer.put("feedback", feedback);
    notificationAnswer(id, answer, feedback != 0);
  }

  /** Showing a notification failed; it is closed. */
  public void notificationError(String id, int errCode, String errMessage) throws RemoteException {
    Map<String, Object> answer = new HashMap<>();
    answer.put("id", id);
    answer.put("errCode", errCode);
    answer.put("errMessage", errMessage);
    notificationAnswer(id, answer, true);
  }

  private void notificationAnswer(String id, Map<String, Object> answer, boolean close) throws RemoteException {
    IDeviceResponseCallback channel;
    synchronized (this) {
      channel = notifyChannels.get(id);
      if (close) {
        notifications.remove(id);
      }
    }
    if (channel != null) {
      channel.onResponse(0, JSON.toJSONString(answer));
    }
  }

  /** The watch app sends text to the phone apps that registered a receiver for it. */
  public void sendText(String watchApp, String text) throws RemoteException {
    Map<String, Object> message = new HashMap<>();
    message.put("cmdType", 1);
    message.put("payload", text);
    deliver(watchApp, JSON.toJSONString(message));
  }

  /** The watch app offers a file; a receiving phone app downloads it. */
  public void sendFile(String watchApp, String fileName, byte[] content) throws RemoteException {
    synchronized (this) {
      outgoing.put(fileName, content);
    }
    Map<String, Object> message = new HashMap<>();
    message.put("cmdType", 2);
    message.put("payload", fileName);
    deliver(watchApp, JSON.toJSONString(message));
  }

  private void deliver(String watchApp, String message) throws RemoteException {
    List<IDeviceResponseCallback> targets = new ArrayList<>();
    synchronized (this) {
      for (Map.Entry<String, IDeviceResponseCallback> entry : receivers.entrySet()) {
        if (entry.getKey().endsWith("/" + watchApp)) {
          targets.add(entry.getValue());
        }
      }
    }
    for (IDeviceResponseCallback target : targets) {
      target.onResponse(0, message);
    }
  }

  int download(String fileName, IFileRequestCallback callback) throws RemoteException {
    byte[] content;
    synchronized (this) {
      content = outgoing.remove(fileName);
    }
    if (content == null) {
      callback.onFail(fileName, 11, "no such file");
      return 11;
    }
    try {
      File file = File.createTempFile("watch", ".out");
      try (FileOutputStream out = new FileOutputStream(file)) {
        out.write(content);
      }
      callback.onCompleted(fileName, ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
      return 0;
    } catch (IOException e) {
      callback.onFail(fileName, 1, e.getMessage());
      return 1;
    }
  }

  /** Receives the uploads the phone started, in quarters with progress, and completes them. */
  public void receiveFiles() throws RemoteException {
    List<Transfer> transfers;
    synchronized (this) {
      transfers = new ArrayList<>(uploads.values());
      uploads.clear();
    }
    for (Transfer transfer : transfers) {
      String fileName = transfer.request.fileName;
      try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(transfer.request.fileDescriptor)) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
          out.write(buffer, 0, count);
        }
        byte[] content = out.toByteArray();
        for (int quarter = 1; quarter <= 4; quarter++) {
          transfer.callback.onProgress(fileName, content.length * quarter / 4, content.length);
        }
        synchronized (this) {
          files.put(fileName, content);
        }
        transfer.callback.onCompleted(fileName, null);
      } catch (IOException e) {
        transfer.callback.onFail(fileName, 1, e.getMessage());
      }
    }
  }
}
