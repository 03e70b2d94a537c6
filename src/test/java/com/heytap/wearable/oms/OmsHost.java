package com.heytap.wearable.oms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.heytap.wearable.oms.common.PendingResult;
import com.heytap.wearable.oms.common.Result;
import com.heytap.wearable.oms.service.WearableServiceStandIn;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the OMS tests and example: registers the OMS-service stand-in with
 * Robolectric as the service every bind reaches, and runs the main looper until an answer is there.
 */
final class OmsHost {
  static final String NODE_ID = "watch-7f3a21";

  private OmsHost() {
  }

  static WearableServiceStandIn registerService() {
    WearableServiceStandIn service = new WearableServiceStandIn(NODE_ID);
    shadowOf(RuntimeEnvironment.getApplication())
        .setComponentNameAndServiceForBindService(new ComponentName("oms.service", "WearableService"), service);
    return service;
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper until the condition holds, for at most five seconds. */
  static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 5000;
    while (true) {
      idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        fail("timed out");
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** The result as the client's looper gets it through setResultCallback. */
  static <R extends Result> R result(PendingResult<R> pending) {
    AtomicReference<R> result = new AtomicReference<>();
    pending.setResultCallback(result::set);
    waitFor(() -> result.get() != null);
    return result.get();
  }
}
