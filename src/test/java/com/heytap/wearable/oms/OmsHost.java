package com.heytap.wearable.oms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.wear.McuManager;
import android.app.wear.WatchMcu;
import android.app.wear.sensor.McuSensorManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.heytap.wearable.oms.common.PendingResult;
import com.heytap.wearable.oms.common.Result;
import com.heytap.wearable.oms.service.WearableServiceStandIn;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the OMS tests and example: registers the OMS-service stand-in with
 * Robolectric as the service every bind reaches, and the watch's MCU and heart-rate sensor
 * stand-ins as system services, and runs the main looper until an answer is there.
 */
final class OmsHost {
  static final String NODE_ID = "watch-7f3a21";
  /** The SDK keeps the first MCU and sensor service it finds for the process, so all tests share these. */
  static final WatchMcu MCU = new WatchMcu();
  static final McuSensorManager SENSORS = new McuSensorManager();

  private OmsHost() {
  }

  static WearableServiceStandIn registerService() {
    WearableServiceStandIn service = new WearableServiceStandIn(NODE_ID);
    shadowOf(RuntimeEnvironment.getApplication())
        .setComponentNameAndServiceForBindService(new ComponentName("oms.service", "WearableService"), service);
    return service;
  }

  /** The MCU and heart-rate sensor as system services; FEATURE_WATCH only when watch is true. */
  static void registerMcu(boolean watch) {
    Application app = RuntimeEnvironment.getApplication();
    // The flag decides whether the SDK treats the host as a watch; false makes the watch-only
    // calls throw.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, watch);
    // The same shared instances are registered on each call, per the rule on MCU above.
    shadowOf(app).setSystemService(McuManager.MCU_SERVICE, MCU);
    shadowOf(app).setSystemService(McuSensorManager.MCU_SENSOR_SERVICE, SENSORS);
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper until the condition holds, for at most five seconds. */
  static void waitFor(BooleanSupplier condition) {
    // The deadline is checked only after the condition, so a condition that holds returns even
    // when the loop has run past it.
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
        // The short sleep gives work on other threads time to post to the looper before the next
        // pass.
        Thread.sleep(5);
      } catch (InterruptedException e) {
        // An interrupt fails the test instead of ending the wait unnoticed.
        throw new AssertionError(e);
      }
    }
  }

  /** The result as the client's looper gets it through setResultCallback. */
  static <R extends Result> R result(PendingResult<R> pending) {
    // The reference stays null until the callback runs, and waitFor checks for exactly that, so a
    // null result would end in "timed out".
    AtomicReference<R> result = new AtomicReference<>();
    // The callback is delivered on the client's looper, so it arrives only while waitFor idles the
    // main looper.
    pending.setResultCallback(result::set);
    waitFor(() -> result.get() != null);
    return result.get();
  }
}
