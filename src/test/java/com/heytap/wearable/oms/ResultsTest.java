/*
 * Checks the OMS result types with no service registered. ResultsTest covers ResultCallbacks
 * routing a Status to onSuccess or onFailure, a Status surviving a Parcel write and read, status
 * codes turning into names, and the timeouts of await and setResultCallback. No bind is answered
 * here, so getNode can only end through the caller's timeout, with the request's failed
 * NodeResult.
 */
package com.heytap.wearable.oms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;

import com.heytap.wearable.oms.common.CommonStatusCodes;
import com.heytap.wearable.oms.common.PendingResult;
import com.heytap.wearable.oms.common.ResultCallbacks;
import com.heytap.wearable.oms.common.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

  /**
   * Records which callback ResultCallbacks picked; each field stays null unless its callback ran.
   */
  private static final class Recorder extends ResultCallbacks<Status> {
    Status success;
    Status failure;

    @Override
    public void onSuccess(Status result) {
      success = result;
    }

    @Override
    public void onFailure(Status status) {
      failure = status;
    }
  }

  @Test
  public void resultCallbacksSendSuccessToOnSuccessAndFailureToOnFailure() {
    Recorder ok = new Recorder();
    // Status.SUCCESS goes to onSuccess, while a NODE_NOT_CONNECTED status goes to onFailure below
    // as the very same instance.
    ok.onResult(Status.SUCCESS);
    assertSame(Status.SUCCESS, ok.success);
    assertNull(ok.failure);

    Recorder failed = new Recorder();
    Status notConnected = new Status(CommonStatusCodes.NODE_NOT_CONNECTED);
    failed.onResult(notConnected);
    assertNull(failed.success);
    assertSame(notConnected, failed.failure);
  }

  @Test
  public void statusSurvivesAParcelRoundTrip() {
    // Covers a status with its own message and one without, whose message comes from its code.
    for (Status status : new Status[] {new Status(CommonStatusCodes.TIMEOUT, "slow"), new Status(CommonStatusCodes.TIMEOUT)}) {
      Parcel parcel = Parcel.obtain();
      status.writeToParcel(parcel, 0);
      // Rewinds to the start so createFromParcel reads what writeToParcel just wrote.
      parcel.setDataPosition(0);
      Status read = Status.CREATOR.createFromParcel(parcel);
      parcel.recycle();
      assertEquals(status, read);
      assertEquals(status.getStatusMessage(), read.getStatusMessage());
    }
    // Without a message, getStatusMessage falls back to the code's name, TIMEOUT here.
    assertEquals("TIMEOUT", new Status(CommonStatusCodes.TIMEOUT).getStatusMessage());
  }

  @Test
  public void statusCodesAreNamedAndUnknownOnesSaySo() {
    assertEquals("SERVICE_MISSING", CommonStatusCodes.getStatusCodeString(CommonStatusCodes.SERVICE_MISSING));
    // The bare number 2030 still resolves to OMS_SELF_VERSION_TOO_LOW, while 7 has no name and is
    // reported as unknown with its value.
    assertEquals("OMS_SELF_VERSION_TOO_LOW", CommonStatusCodes.getStatusCodeString(2030));
    assertEquals("UNKNOWN STATUS CODE: 7", CommonStatusCodes.getStatusCodeString(7));
  }

  /** Without a reachable service, getNode waits for one: the caller's timeout gives its failed result. */
  @Test
  public void awaitAndCallbackTimeoutsGiveTheRequestsFailedResult() {
    Context context = RuntimeEnvironment.getApplication();
    NodeClient client = Wearable.getNodeClient(context);

    PendingResult<NodeClient.NodeResult> awaited = client.getNode();
    List<Integer> heard = new ArrayList<>();
    awaited.addStatusListener(status -> heard.add(status.getStatusCode()));
    // await blocks this thread for 50 ms and then returns a result with status TIMEOUT, which the
    // status listener added just before also hears.
    assertEquals(CommonStatusCodes.TIMEOUT, awaited.await(50, TimeUnit.MILLISECONDS).getStatus().getStatusCode());

    PendingResult<NodeClient.NodeResult> called = client.getNode();
    List<NodeClient.NodeResult> results = new ArrayList<>();
    called.setResultCallback(results::add, 50, TimeUnit.MILLISECONDS);
    // idleFor moves the main looper's clock 50 ms ahead, so the callback's own 50 ms timeout can
    // fire.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    assertEquals(CommonStatusCodes.TIMEOUT, results.get(0).getStatus().getStatusCode());
    // The failed result still carries a node, whose id is empty rather than null.
    assertEquals("", results.get(0).getNode().getId());
    // Only the awaited request had a status listener, so exactly one TIMEOUT is heard.
    assertEquals(List.of(CommonStatusCodes.TIMEOUT), heard);
  }
}
