/*
 * Routes one ProcessData to the matching handler of the ChannelCore it was built with. Requests
 * and notifications are converted and passed to channel.dataReceiver. For a response, the seqId
 * finds the waiting call in the client's pending-call table, the response is stored on that call's
 * holder, and threads waiting on the holder's lock are woken. A type other than these three is
 * ignored, and a missing handler is only logged.
 */
package device.rpc.core;

import com.vivo.health.deviceRpcSdk.Constant;
import com.vivo.health.deviceRpcSdk.RpcLogger;
import com.vivo.health.deviceRpcSdk.client.CallHolder;
import com.vivo.health.deviceRpcSdk.client.ClientImp;
import com.vivo.health.deviceRpcSdk.data.Notification;
import com.vivo.health.deviceRpcSdk.data.Response;
import com.vivo.health.deviceRpcSdk.service.IDataReceiver;
import com.vivo.health.deviceRpcSdk.service.RpcDataCallback;
import com.vivo.health.deviceRpcSdk.util.Util;

public class DataDispatchTask implements Runnable {

    public final ChannelCore channel;
    public final ProcessData data;


    public DataDispatchTask(ChannelCore channel, ProcessData data) {
        this.channel = channel;
        this.data = data;
    }

    @Override
    public void run() {
        if (data.type == Constant.ProcessDataType.Request) {//rpc 请求数据
            IDataReceiver receiver = channel.dataReceiver;
            if (receiver != null) {
                receiver.onReceiveRequest(Util.transferToRequest(data));
            } else {
                RpcLogger.w("ChannelCore dataReceiver receiver = null");
            }
        } else if (data.type == Constant.ProcessDataType.Response) {
            RpcDataCallback responseReceiver = channel.responseReceiver;
            if (responseReceiver != null) {
                Response response = Util.transferToResponse(data);
                // The pending-call table lives on ClientImp, so a responseReceiver of any other
                // RpcDataCallback type throws ClassCastException here.
                ClientImp client = (ClientImp) responseReceiver;
                long seqId = response.getSeqId();
                RpcLogger.i("ClientImp onReceiveData seqId:" + seqId);
                CallHolder holder = client.pendingCalls.get(seqId);
                // A response whose seqId has no pending call is logged and dropped.
                if (holder == null) {
                    RpcLogger.w("ClientImp onReceiveData wrapRequest = null");
                    return;
                }
                // The response is stored before notifyAll, so a woken caller finds it already on
                // the holder.
                holder.response = response;
                // 唤醒等待该响应的调用方
                synchronized (holder.lock) {
                    RpcLogger.d("ClientImp cancel lock:" + holder.lock);
                    holder.lock.notifyAll();
                }
            } else {
                RpcLogger.w("ChannelCore responseReceiver receiver = null");
            }
        } else if (data.type == Constant.ProcessDataType.Notification) {
            IDataReceiver receiver = channel.dataReceiver;
            if (receiver != null) {
                Notification notification = Util.transferToNotification(data);
                receiver.onReceiveNotification(notification);
            } else {
                RpcLogger.w("ChannelCore responseReceiver receiver = null");
            }
        }
    }
}
