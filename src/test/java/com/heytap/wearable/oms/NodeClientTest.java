/*
 * Robolectric tests of NodeClient. getNode must give the service's connected node, or
 * NODE_NOT_CONNECTED once the service is disconnected. The node listener must be called on the
 * main looper, and only when the connection state actually changes. The service's connect and
 * disconnect drive those changes, and OmsHost.idle drains the pending callbacks.
 */
package com.heytap.wearable.oms;

import static com.heytap.wearable.oms.OmsHost.NODE_ID;
import static com.heytap.wearable.oms.OmsHost.idle;
import static com.heytap.wearable.oms.OmsHost.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.heytap.wearable.oms.common.CommonStatusCodes;
import com.heytap.wearable.oms.service.WearableServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NodeClientTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void getNodeGivesTheConnectedNodeOrNotConnected() {
    WearableServiceStandIn oms = OmsHost.registerService();
    NodeClient client = Wearable.getNodeClient(context);

    NodeClient.NodeResult connected = result(client.getNode());
    assertTrue(connected.getStatus().isSuccess());
    assertEquals(NODE_ID, connected.getNode().getId());

    oms.setConnected(false);
    assertEquals(CommonStatusCodes.NODE_NOT_CONNECTED, result(client.getNode()).getStatus().getStatusCode());
  }

  @Test
  public void listenerHearsOnlyChangesOfTheConnectedStateUntilRemoved() {
    WearableServiceStandIn oms = OmsHost.registerService();
    NodeClient client = Wearable.getNodeClient(context);
    // Idling drains set-up callbacks, and disconnecting before the listener is added makes the
    // first connect below a real change.
    idle();
    oms.disconnect();
    List<String> heard = new ArrayList<>();
    NodeClient.OnNodeChangedListener listener = new NodeClient.OnNodeChangedListener() {
      @Override
      public void onPeerConnected(Node node) {
        // Each entry records the node id and whether the callback ran on the main looper, so both
        // expected strings end in true.
        heard.add("connected " + node.getId() + (Looper.myLooper() == Looper.getMainLooper()));
      }

      @Override
      public void onPeerDisconnected(Node node) {
        heard.add("disconnected " + node.getId() + (Looper.myLooper() == Looper.getMainLooper()));
      }
    };
    client.addListener(listener);

    // Repeats without a state change must be ignored: two connects and two disconnects yield
    // exactly two entries.
    oms.connect();
    oms.connect();
    oms.disconnect();
    oms.disconnect();
    idle();
    // After removal, the connect below must add no entry.
    client.removeListener(listener);
    oms.connect();
    idle();

    assertEquals(List.of("connected " + NODE_ID + true, "disconnected " + NODE_ID + true), heard);
  }
}
