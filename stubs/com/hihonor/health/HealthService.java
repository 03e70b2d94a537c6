// Stand-in for the phone's health service app that the wear kit SDK binds: an IHealthService whose
// "com.hihonor.healthservice.IWearKitExt" binder is a device manager answering every command from
// this object's state (service version, the permissions the user granted, the watches in Watch).
// Answers are JSON {"errorCode": ..., "data": ...}; 100000 is success, 17 a watch not connected,
// 100001 a request it cannot read, 100002 an unknown watch. A permission request is granted as by
// a user who allows.
package com.hihonor.health;

import com.alibaba.fastjson.JSON;
import com.hihonor.healthservice.FileRequest;
import com.hihonor.healthservice.IDeviceManagerExt;
import com.hihonor.healthservice.IDeviceResponseCallback;
import com.hihonor.healthservice.IFileRequestCallback;
import com.hihonor.healthservice.IHealthService;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HealthService extends IHealthService.Stub {
  public int version = 1;
  /** Permission names the user has granted. */
  public final Set<String> granted = new LinkedHashSet<>();
  public final List<Watch> watches = new ArrayList<>();
  /** Every command received, as "module/command@device". */
  public final List<String> received = new ArrayList<>();
  private int nextTaskId = 10000;

  private final IDeviceManagerExt.Stub deviceManager = new IDeviceManagerExt.Stub() {
    @Override
    public String sendCommand(String deviceId, int requestId, String body) {
      return answer(deviceId, requestId, body);
    }

    @Override
    public int postCommand(String deviceId, int requestId, String body, IDeviceResponseCallback callback)
        throws RemoteException {
      return post(deviceId, requestId, body, callback);
    }

    @Override
    public int uploadFile(String deviceId, int fileType, List<FileRequest> requests, String body,
        IFileRequestCallback callback) {
      synchronized (HealthService.this) {
        Watch watch = watch(deviceId);
        if (watch == null || !watch.connected) {
          return 17;
        }
        int taskId = nextTaskId++;
        for (FileRequest request : requests) {
          watch.uploads.put(taskId, new Watch.Transfer(request, callback));
        }
        return taskId;
      }
    }

    @Override
    public int downloadFile(String deviceId, int fileType, FileRequest request, IFileRequestCallback callback)
        throws RemoteException {
      Watch watch;
      synchronized (HealthService.this) {
        watch = watch(deviceId);
      }
      return watch == null ? 17 : watch.download(request.fileName, callback);
    }

    @Override
    public int cancelFileRequest(String deviceId, int taskId) {
      synchronized (HealthService.this) {
        Watch watch = watch(deviceId);
        return watch != null && watch.uploads.remove(taskId) != null ? 0 : 11;
      }
    }
  };

  @Override
  public IBinder getBinder(String name) {
    return "com.hihonor.healthservice.IWearKitExt".equals(name) ? deviceManager : null;
  }

  public synchronized Watch addWatch(String uuid, String name, boolean connected, int capability) {
    Watch watch = new Watch(uuid, name, connected, capability);
    watches.add(watch);
    return watch;
  }

  synchronized Watch watch(String uuid) {
    for (Watch watch : watches) {
      if (watch.uuid.equals(uuid)) {
        return watch;
      }
    }
    return null;
  }

  static String reply(int errorCode, Object data) {
    Map<String, Object> reply = new LinkedHashMap<>();
    reply.put("errorCode", errorCode);
    reply.put("data", data);
    return JSON.toJSONString(reply);
  }

  private synchronized String answer(String deviceId, int requestId, String body) {
    int module = requestId >> 8;
    int command = requestId & 0xff;
    received.add(module + "/" + command + "@" + deviceId);
    if (module == 1003) {
      return reply(100000, version);
    }
    if (module == 1001) {
      if (command == 1) {
        return reply(100000, null);
      }
      // commands 2 and 3: whether each permission asked is granted, in the order asked
      List<Boolean> result = new ArrayList<>();
      for (String name : JSON.parseArray(body, String.class)) {
        result.add(granted.contains(name));
      }
      return reply(100000, JSON.toJSONString(result));
    }
    if (module == 1002 && command != 8) {
      List<Map<String, Object>> list = new ArrayList<>();
      boolean anyConnected = false;
      for (Watch watch : watches) {
        anyConnected |= watch.connected;
        // command 1: the bonded watches, command 2: those in use now
        if (command == 1 || watch.connected) {
          list.add(watch.describe());
        }
      }
      return command == 3 ? reply(100000, anyConnected) : reply(100000, list);
    }
    Watch watch = watch(deviceId);
    if (watch == null) {
      return reply(100002, null);
    }
    if (!watch.connected) {
      return reply(17, null);
    }
    return watch.answer(module, command, body);
  }

  private int post(String deviceId, int requestId, String body, IDeviceResponseCallback callback)
      throws RemoteException {
    int module = requestId >> 8;
    int command = requestId & 0xff;
    Watch watch;
    synchronized (this) {
      received.add(module + "/" + command + "@" + deviceId);
      if (module == 1001 && command == 4) {
        // the user allows every permission asked
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (String name : JSON.parseArray(body, String.class)) {
          granted.add(name);
          result.put(name, true);
        }
        callback.onResponse(0, JSON.toJSONString(result));
        return 0;
      }
      watch = watch(deviceId);
    }
    if (watch == null) {
      return 100002;
    }
    return watch.post(module, command, body, callback);
  }
}
