/*
 * Drives the client side of requests and notifications. callSync stamps a fresh seqId and origin
 * package and checks the permission flag. It then hands the send-and-wait to a pool worker, which
 * registers a CallHolder in pendingCalls under the seqId, sends through ChannelCore and waits on
 * the holder's lock, while the caller thread blocks on the Future. callAsync and both notify
 * methods only stamp the message and queue work on the same pool. Failures inside callSync come
 * back as error Responses.
 */
package com.vivo.health.deviceRpcSdk.client;

import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.health.deviceRpcSdk.DeviceRpcManager;
import com.vivo.health.deviceRpcSdk.ErrorCode;
import com.vivo.health.deviceRpcSdk.RpcLogger;
import com.vivo.health.deviceRpcSdk.data.Notification;
import com.vivo.health.deviceRpcSdk.data.Request;
import com.vivo.health.deviceRpcSdk.data.Response;
import com.vivo.health.deviceRpcSdk.service.RpcDataCallback;
import com.vivo.health.deviceRpcSdk.util.Util;

import device.rpc.core.ChannelCore;
import device.rpc.core.SeqIdGenerator;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ClientImp implements RpcDataCallback {
    /**
     * Holds each in-flight synchronous call by seqId, from just before its send until its wait
     * ends.
     */
    public ConcurrentHashMap<Long, CallHolder> pendingCalls = new ConcurrentHashMap<>();

    public ExecutorService executor;

    public ClientImp() {
        // A cached pool adds threads as needed, so a waiting worker does not hold up other calls.
        // Each callAsync occupies two threads: one running AsyncCallTask and one running the inner
        // callSync worker.
        executor = Executors.newCachedThreadPool();
        //接受请求的响应
        ChannelCore.getInstance().setResponseReceiver(this);
    }

    public Response callSync(final Request request) {
        // Every call gets a fresh seqId, including calls that come through AsyncCallTask, so the
        // seqId set in callAsync is replaced here.
        request.setSeqId(SeqIdGenerator.getInstance().nextSeqId());
        if (isPkgNameEmpty(request.getOriginPkgName())){
            request.setOriginPkgName(DeviceRpcManager.getInstance().getOriginPkgName());
        }
        // While the permission flag is false, only ACTION_THIRD_REGIST passes. Any other action
        // gets NO_PERMISSTION without anything being sent.
        if (!DeviceRpcManager.getInstance().getPermissionStatus()
                && !TextUtils.equals(request.getAction(), "ACTION_THIRD_REGIST")) {
            RpcLogger.e("ClientImp callSync permission reject");
            return Util.responseError(request,ErrorCode.NO_PERMISSTION);
        } else {
            RpcLogger.i("ClientImp callSync:" + request);
            Future<Response> future = executor.submit(new Callable<Response>() {
                @Override
                public Response call() throws RemoteException, InterruptedException {
                    RpcLogger.i("ClientImp callSync call");
                    final CallHolder holder = new CallHolder();
                    holder.seqId = request.getSeqId();
                    // Registered before sending, so a reply that arrives quickly can already be
                    // matched by seqId.
                    pendingCalls.put(holder.seqId, holder);
                    //等待回复
                    try {
                        // The send runs while holder.lock is held, so any thread notifying through
                        // that lock must wait until wait() releases it, and a reply cannot be
                        // signalled before the wait begins.
                        synchronized (holder.lock) {
                            //发送请求
                            int code = ChannelCore.getInstance().sendData(request.getPkgName(), Util.transferToProcessData(request));
                            RpcLogger.d("ClientImp callSync code :" + code);
                            // Code 0 means sent. wait(timeout) ends on notify or when the timeout
                            // elapses, and a timeout of 0 waits with no limit. If nothing sets
                            // holder.response in the meantime, it stays null.
                            if (0 == code) {
                                holder.lock.wait(request.getTimeout());
                            } else {
                                // A failed send becomes an error Response at once, with no wait.
                                holder.response = Util.responseError(request, ErrorCode.getErrorCode(code));
                            }
                        }
                    } finally {
                        // Removed after waking or failing, whether or not a response came, so a
                        // late response finds no entry.
                        pendingCalls.remove(holder.seqId);
                    }
                    return holder.response;
                }
            });

            //会挂起当前线程 等待获取结果
            synchronized (Thread.currentThread()) {
                Response response = null;
                try {
                    // future.get has no timeout of its own, so the worker's wait bounds it. Any
                    // exception, such as a RemoteException from the send or an interrupt, is
                    // reported as REQUEST_TIMEOUT.
                    response = future.get();
                } catch (Exception e) {
                    e.printStackTrace();
                    response = Util.responseError(request, ErrorCode.REQUEST_TIMEOUT);
                }
                if (response != null) {
                    return response;
                } else {
                    RpcLogger.e("ClientImp callSync response == null");
                }
            }
            // Reached when the worker returned null, meaning the wait ended with no response set.
            // A wait that timed out therefore comes back as UNKNOWN rather than REQUEST_TIMEOUT.
            return Util.responseError(request, ErrorCode.UNKNOWN);
        }
    }

    /**
     * There is no permission check here. AsyncCallTask runs callSync, which performs the check, so
     * a rejected request reaches the callback as a NO_PERMISSTION response.
     */
    public void callAsync(final Request request, final Callback callback) {
        request.setSeqId(SeqIdGenerator.getInstance().nextSeqId());
        if (isPkgNameEmpty(request.getOriginPkgName())){
            request.setOriginPkgName(DeviceRpcManager.getInstance().getOriginPkgName());
        }
        RpcLogger.i("ClientImp callAsync:" + request);
        executor.submit(new AsyncCallTask(this,request,callback));
    }

    public boolean isConnected(String host) {
        return ChannelCore.getInstance().isConnected(host);
    }

    /**
     * A non-empty origin package supplied by the caller is kept. A rejected notification is only
     * logged: nothing is sent and no error is returned.
     */
    public void notify(Notification notification) {
        notification.setSeqId(SeqIdGenerator.getInstance().nextSeqId());
        if (isPkgNameEmpty(notification.getOriginPkgName())){
            notification.setOriginPkgName(DeviceRpcManager.getInstance().getOriginPkgName());
        }
        if (!DeviceRpcManager.getInstance().getPermissionStatus()
                && !TextUtils.equals(notification.getAction(), "ACTION_THIRD_REGIST")) {
            RpcLogger.e("ClientImp notify permission reject");
        } else {
            RpcLogger.i("ClientImp notify:" + notification);
            executor.submit(new NotifyTask(this,notification));
        }
    }

    /**
     * Unlike notify, this always overwrites originPkgName with the manager's value.
     */
    public void notifyAllApp(Notification notification) {
        notification.setSeqId(SeqIdGenerator.getInstance().nextSeqId());
        notification.setOriginPkgName(DeviceRpcManager.getInstance().getOriginPkgName());
        if (!DeviceRpcManager.getInstance().getPermissionStatus()
                && !TextUtils.equals(notification.getAction(), "ACTION_THIRD_REGIST")) {
            RpcLogger.e("ClientImp notifyAllApp permission reject");
        } else {
            RpcLogger.i("ClientImp notifyAllApp:" + notification);
            executor.submit(new NotifyAllTask(this,notification));
        }
    }

    private boolean isPkgNameEmpty(String pkgName){
        if (TextUtils.isEmpty(pkgName)){
            return true;
        }

        return false;
    }
}
