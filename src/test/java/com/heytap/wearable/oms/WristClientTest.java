/*
 * Checks that WristClient delivers wear states from the shared MCU to a registered listener on the
 * main looper, and that nothing arrives after unregistering. Changes made with MCU.setWorn and a
 * requested result are queued and then drained by idle().
 */
package com.heytap.wearable.oms;

import static com.heytap.wearable.oms.OmsHost.MCU;
import static com.heytap.wearable.oms.OmsHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WristClientTest {

  @Test
  public void listenerGetsEachWearResultOnItsLooperUntilUnregistered() {
    OmsHost.registerMcu(true);
    WristClient client = Wearable.getWristClient(RuntimeEnvironment.getApplication());
    List<String> heard = new ArrayList<>();
    WristClient.OnWristDetectionListener2 listener =
        event -> heard.add(event.getResult() + " " + (Looper.myLooper() == Looper.getMainLooper()));

    assertTrue(client.registerWristDetectionListener(listener));
    MCU.setWorn(true);
    MCU.setWorn(false);
    // Requesting the result makes the listener hear the current state again, so a third entry 0
    // follows, matching the last setWorn(false).
    assertTrue(client.getRequestWristDetectionResult());
    idle();
    assertEquals(List.of("1 true", "0 true", "0 true"), heard);

    client.unregisterWristDetectionListener(listener);
    MCU.setWorn(true);
    idle();
    assertEquals(3, heard.size());
  }
}
