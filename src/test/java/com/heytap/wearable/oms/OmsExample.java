/*
 * Runs the OMS client path end to end under Robolectric. OmsHost.registerService makes every bind
 * reach a WearableServiceStandIn. The node client then asks for the node, and the message client
 * sends one UTF-8 payload to that node's id. Each PendingResult is settled by OmsHost.result,
 * which idles the main looper until the callback has fired. The send needs the node's id, so
 * getNode must finish first.
 */
package com.heytap.wearable.oms;

import static com.heytap.wearable.oms.OmsHost.result;

import android.content.Context;

import com.heytap.wearable.oms.service.WearableServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * The OMS SDK's short example: with the OMS-service stand-in registered, gets the node and sends
 * it one message, printing each result. Run: mvn -q test -Dtest=OmsExample
 */
@RunWith(RobolectricTestRunner.class)
public class OmsExample {

  @Test
  public void run() {
    WearableServiceStandIn oms = OmsHost.registerService();
    Context context = RuntimeEnvironment.getApplication();

    NodeClient.NodeResult node = result(Wearable.getNodeClient(context).getNode());
    System.out.println("getNode: id = " + node.getNode().getId() + ", status = " + node.getStatus().getStatusMessage());

    byte[] data = "hello watch".getBytes(StandardCharsets.UTF_8);
    MessageClient.SendMessageResult sent =
        result(Wearable.getMessageClient(context).sendMessage(node.getNode().getId(), "/example/hello", data));
    System.out.println("sendMessage: requestId = " + sent.getRequestId() + ", status = " + sent.getStatus().getStatusMessage());
    // getSentMessages lists what reached the service, and get(0) is the first message it took,
    // here the one just sent.
    System.out.println("service took: " + oms.getSentMessages().size() + " message(s), path = "
        + oms.getSentMessages().get(0).getPath());
  }
}
