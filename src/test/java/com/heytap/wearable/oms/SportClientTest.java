/*
 * Drives SportClient against the MCU and heart-rate sensor objects that OmsHost shares across
 * tests, and against the OMS service. Events pushed into OmsHost.MCU and OmsHost.SENSORS reach
 * listeners on the main looper, and idle() drains them before the assertions. Queries go through
 * the service: while it holds nothing they come back with OMS_SELF_VERSION_TOO_LOW and an empty
 * result, and once it holds data they return that data. Each test calls registerMcu first, and
 * with false the watch-only calls throw.
 */
package com.heytap.wearable.oms;

import static com.heytap.wearable.oms.OmsHost.MCU;
import static com.heytap.wearable.oms.OmsHost.SENSORS;
import static com.heytap.wearable.oms.OmsHost.idle;
import static com.heytap.wearable.oms.OmsHost.result;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.heytap.wearable.oms.common.CommonStatusCodes;
import com.heytap.wearable.oms.common.Status;
import com.heytap.wearable.oms.internal.DailyHealthDataParcelable;
import com.heytap.wearable.oms.internal.EcgDataParcelable;
import com.heytap.wearable.oms.internal.HeartRateParcelable;
import com.heytap.wearable.oms.internal.SportSleepDataParcelable;
import com.heytap.wearable.oms.service.WearableServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SportClientTest {
  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Encodes the five daily totals as a serialized Proto.HealthTotalResponse, the payload form that
   * MCU.pushMessage carries here.
   */
  private static byte[] totals(int calorie, int step, int distance, int floor, int exercise) {
    return Proto.HealthTotalResponse.newBuilder().setTotalCalorie(calorie).setTotalStep(step).setTotalDistance(distance)
        .setTotalFloor(floor).setTotalExercise(exercise).build().toByteArray();
  }

  @Test
  public void dailyActivityReachesTheListenerFromTheMcuUntilRemoved() {
    // The listener is removed at the end because OmsHost.MCU is one object shared by every test.
    OmsHost.registerMcu(true);
    SportClient client = Wearable.getSportClient(context);
    List<String> heard = new ArrayList<>();
    SportClient.OnDailyActivityChangedListener listener = event -> heard.add(event.getCalorie() + " " + event.getStep() + " "
        + event.getDistance() + " " + event.getFloor() + " " + event.getExercise() + " " + (Looper.myLooper() == Looper.getMainLooper()));
    client.addDailyActivityListener(listener);

    // Four events are expected: these pushed totals, then the flush reporting the totals set on
    // the MCU, then the same totals after the short payload, then the totals pushed with 335.
    MCU.pushMessage(321, totals(10, 200, 300, 4, 5));
    MCU.setTotals(11, 210, 310, 5, 6);
    client.flushDailyActivityData();
    // A payload that is not a full totals message still yields an event, and the expected list
    // shows it carries the totals last set with setTotals.
    MCU.pushMessage(321, new byte[] {0x08});
    MCU.pushMessage(335, totals(12, 220, 320, 6, 7));
    idle();
    // The trailing true in each entry shows every event ran on the main looper.
    assertEquals(List.of("10 200 300 4 5 true", "11 210 310 5 6 true", "11 210 310 5 6 true", "12 220 320 6 7 true"), heard);

    client.removeDailyActivityListener(listener);
    // Once the listener is removed, pushMessage returns 0 for both 321 and 335.
    assertEquals(0, MCU.pushMessage(321, totals(1, 1, 1, 1, 1)));
    assertEquals(0, MCU.pushMessage(335, totals(1, 1, 1, 1, 1)));
  }

  @Test
  public void heartRateReachesTheListenerFromTheSensorUntilRemoved() {
    OmsHost.registerMcu(true);
    SportClient client = Wearable.getSportClient(context);
    List<String> heard = new ArrayList<>();
    SportClient.OnHeartRateChangedListener2 listener = event -> heard.add(event.getValue() + " " + event.getAccuracy() + " "
        + event.getState() + " " + event.getInterval());

    // An interval of 0 is rejected with IllegalArgumentException, while 5 is accepted.
    assertThrows(IllegalArgumentException.class, () -> client.addHeartRateListener(listener, 0));
    client.addHeartRateListener(listener, 5);
    SENSORS.pushEvent(1, 72f, 3f, 1f);
    // pushConfig changes the interval reported with later events from 5 to 10.
    SENSORS.pushConfig(1, 10);
    // The third value 2.9f arrives as state 2, so the state is truncated, not rounded, as 1f gave
    // state 1.
    SENSORS.pushEvent(1, 80f, 2f, 2.9f);
    idle();
    // Each entry is value, accuracy, state and interval; value and accuracy keep their float form.
    assertEquals(List.of("72.0 3.0 1 5", "80.0 2.0 2 10"), heard);

    client.removeHeartRateListener(listener);
    // pushEvent returns 0 once the heart-rate listener is removed.
    assertEquals(0, SENSORS.pushEvent(1, 90f, 3f, 1f));
  }

  @Test
  public void queriesGiveTheServicesDataOrTheEmptyResultWith2030() {
    WearableServiceStandIn oms = OmsHost.registerService();
    OmsHost.registerMcu(true);
    SportClient client = Wearable.getSportClient(context);

    // The service holds no readings yet, so each query answers with status
    // OMS_SELF_VERSION_TOO_LOW (2030) instead of data.
    assertEquals(CommonStatusCodes.OMS_SELF_VERSION_TOO_LOW, result(client.getRecentlyHeartRate()).getStatus().getStatusCode());
    assertEquals(CommonStatusCodes.OMS_SELF_VERSION_TOO_LOW, result(client.queryEcgData()).getStatus().getStatusCode());
    // The empty day list and sleep result still arrive as objects rather than null, and the sleep
    // result keeps the requested start time 40.
    DailyHealthDataList noDays = result(client.getDailyActivityDetailData(0, 100));
    assertEquals(CommonStatusCodes.OMS_SELF_VERSION_TOO_LOW, noDays.getStatus().getStatusCode());
    assertTrue(noDays.getDailyHealthDataList().isEmpty());
    SportSleepData noSleep = result(client.querySleepData(40, 100));
    assertEquals(CommonStatusCodes.OMS_SELF_VERSION_TOO_LOW, noSleep.getStatus().getStatusCode());
    assertEquals(40, noSleep.getStartTime());

    // Two readings are stored, and the query returns the last one added, 75.
    oms.getHeartRates().add(new HeartRateParcelable(100, 70, Status.SUCCESS));
    oms.getHeartRates().add(new HeartRateParcelable(200, 75, Status.SUCCESS));
    EcgDataParcelable ecg = new EcgDataParcelable("ecg-1", 10, 40, 30, 1, 0, 72, 1.5f, new int[] {72, 73}, new int[] {5, -5}, Status.SUCCESS);
    oms.setEcg(ecg);
    DailyHealthDataParcelable day = new DailyHealthDataParcelable(50, 8000, 320, 5600, 12);
    oms.getDailyHealth().add(day);
    // Only the entry built with 50 comes back for the range 0 to 100; the one built with 150 is
    // left out.
    oms.getDailyHealth().add(new DailyHealthDataParcelable(150, 9000, 360, 6300, 9));
    oms.getSleeps().add(new SportSleepDataParcelable(60, new byte[] {1, 2}, Status.SUCCESS));

    assertEquals(75, result(client.getRecentlyHeartRate()).getHeartRate());
    assertEquals(ecg, result(client.queryEcgData()));
    assertEquals(List.of(day), result(client.getDailyActivityDetailData(0, 100)).getDailyHealthDataList());
    // The sleep entry built with 60 lies in 40 to 100, so its bytes are returned.
    assertArrayEquals(new byte[] {1, 2}, result(client.querySleepData(40, 100)).getSleepData());

    // A start equal to the end, or after it, throws when the call is made instead of failing
    // through the result.
    assertThrows(RuntimeException.class, () -> client.getDailyActivityDetailData(100, 100));
    assertThrows(RuntimeException.class, () -> client.querySleepData(100, 40));
  }

  @Test
  public void callsThatNeedAWatchThrowOnAPhone() {
    // FEATURE_WATCH is off here, so every query and listener registration below throws at the
    // call.
    OmsHost.registerMcu(false);
    SportClient client = Wearable.getSportClient(context);
    assertThrows(RuntimeException.class, client::getRecentlyHeartRate);
    assertThrows(RuntimeException.class, client::queryEcgData);
    assertThrows(RuntimeException.class, () -> client.getDailyActivityDetailData(0, 100));
    assertThrows(RuntimeException.class, () -> client.querySleepData(0, 100));
    assertThrows(RuntimeException.class, () -> client.addDailyActivityListener(event -> { }));
    assertThrows(RuntimeException.class, () -> client.addHeartRateListener(event -> { }, 5));
  }
}
