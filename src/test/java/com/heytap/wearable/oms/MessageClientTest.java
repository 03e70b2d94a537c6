/*
 * Robolectric tests of MessageClient sending to, and receiving from, the node that OmsHost's
 * registered service presents as NODE_ID. Outgoing messages are read back through the service's
 * getSentMessages, and incoming ones are injected with sendFromWatch. OmsHost.idle lets queued
 * work reach the listener before anything is counted.
 */
package com.heytap.wearable.oms;

import static com.heytap.wearable.oms.OmsHost.NODE_ID;
import static com.heytap.wearable.oms.OmsHost.idle;
import static com.heytap.wearable.oms.OmsHost.result;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.heytap.wearable.oms.common.CommonStatusCodes;
import com.heytap.wearable.oms.internal.MessageEventParcelable;
import com.heytap.wearable.oms.service.WearableServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageClientTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * assertArrayEquals compares contents, so the service may hold its own copy of this payload.
   */
  private final byte[] data = {1, 2, 3};

  @Test
  public void sendMessageGivesTheRequestIdAndTheServiceStatus() {
    WearableServiceStandIn oms = OmsHost.registerService();
    MessageClient client = Wearable.getMessageClient(context);

    MessageClient.SendMessageResult sent = result(client.sendMessage(NODE_ID, "/hello", data));
    assertTrue(sent.getStatus().isSuccess());
    MessageEventParcelable taken = oms.getSentMessages().get(0);
    // The request id in the result must equal the id carried by the message the service received.
    assertEquals(sent.getRequestId(), taken.getRequestId());
    assertEquals("/hello", taken.getPath());
    assertArrayEquals(data, taken.getData());

    // A node id unknown to the service gives NODE_NOT_MATCH, yet a new and larger request id is
    // still issued.
    MessageClient.SendMessageResult unknown = result(client.sendMessage("other-node", "/hello", data));
    assertEquals(CommonStatusCodes.NODE_NOT_MATCH, unknown.getStatus().getStatusCode());
    assertTrue(unknown.getRequestId() > sent.getRequestId());
  }

  @Test
  public void sendMessageFailsWithTheRequestIdWhenTheServiceCantBeReached() {
    // No service is registered in this test, so the send fails with SERVICE_MISSING while still
    // carrying a positive request id.
    MessageClient client = Wearable.getMessageClient(context);

    MessageClient.SendMessageResult sent = result(client.sendMessage(NODE_ID, "/hello", data));
    assertEquals(CommonStatusCodes.SERVICE_MISSING, sent.getStatus().getStatusCode());
    assertTrue(sent.getRequestId() > 0);
  }

  @Test
  public void listenerReceivesTheWatchsMessagesUntilRemoved() {
    WearableServiceStandIn oms = OmsHost.registerService();
    MessageClient client = Wearable.getMessageClient(context);
    List<MessageEvent> received = new ArrayList<>();
    MessageClient.OnMessageReceivedListener listener = received::add;
    client.addListener(listener);
    // Idling lets the listener registration reach the service before any message is injected.
    idle();

    // Each send returns 1 while the listener is registered. After removeListener the same call
    // returns -1 and delivers nothing.
    assertEquals(1, oms.sendFromWatch("/reply", data));
    assertEquals(1, oms.sendFromWatch("/reply", data));
    idle();
    assertEquals(2, received.size());
    // The second event is checked, and its source must be the connected NODE_ID.
    MessageEvent event = received.get(1);
    assertEquals("/reply", event.getPath());
    assertArrayEquals(data, event.getData());
    assertEquals(NODE_ID, event.getSourceNodeId());

    client.removeListener(listener);
    assertEquals(-1, oms.sendFromWatch("/reply", data));
    idle();
    assertEquals(2, received.size());
  }
}
