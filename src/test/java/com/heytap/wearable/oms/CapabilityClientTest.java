/*
 * Robolectric tests of CapabilityClient against the service that OmsHost.registerService
 * registers, whose setters change the answers it gives. Results are read through OmsHost.result,
 * and waitFor keeps checking a condition until it holds. watchClient turns on the FEATURE_WATCH
 * system feature before it gets the client. The last test leaves the feature off and expects every
 * call it lists to throw.
 */
package com.heytap.wearable.oms;

import static com.heytap.wearable.oms.OmsHost.NODE_ID;
import static com.heytap.wearable.oms.OmsHost.result;
import static com.heytap.wearable.oms.OmsHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.heytap.wearable.oms.common.CommonStatusCodes;
import com.heytap.wearable.oms.service.WearableServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CapabilityClientTest {
  private final Context context = RuntimeEnvironment.getApplication();

  private CapabilityClient watchClient() {
    // Calls that need a watch depend on this feature, and without it they throw, as
    // callsThatNeedAWatchThrowOnAPhone checks.
    shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
    return Wearable.getCapabilityClient(context);
  }

  @Test
  public void installOpenAndAwakenGiveTheServiceStatus() {
    WearableServiceStandIn oms = OmsHost.registerService();
    CapabilityClient client = watchClient();

    // As registered, the service reports the target as not installed. Until tryInstall succeeds,
    // checkInstalled and tryOpenUrl give TARGET_MISSING, and a second install then gives
    // TARGET_ALREADY_INSTALLED.
    assertEquals(CommonStatusCodes.TARGET_MISSING, result(client.checkInstalled(NODE_ID)).getStatusCode());
    assertEquals(CommonStatusCodes.TARGET_MISSING, result(client.tryOpenUrl(NODE_ID, "https://x")).getStatusCode());
    assertTrue(result(client.tryInstall(NODE_ID)).isSuccess());
    assertTrue(result(client.checkInstalled(NODE_ID)).isSuccess());
    assertEquals(CommonStatusCodes.TARGET_ALREADY_INSTALLED, result(client.tryInstall(NODE_ID)).getStatusCode());

    assertTrue(result(client.tryOpenUrl(NODE_ID, "HTTPS://Example.COM/Path")).isSuccess());
    assertTrue(result(client.tryOpenUrl(NODE_ID, "market://Details")).isSuccess());
    assertEquals(List.of("https://Example.COM/Path", "market://Details"), oms.getOpenedUrls());
    // Only the action string is recorded and checked; the byte payload is not.
    assertTrue(result(client.tryAwaken(NODE_ID, "wake", new byte[] {1})).isSuccess());
    assertEquals(List.of("wake"), oms.getAwakenActions());

    // Once disconnected, even a check of the install state gives NODE_NOT_CONNECTED.
    oms.setConnected(false);
    assertEquals(CommonStatusCodes.NODE_NOT_CONNECTED, result(client.checkInstalled(NODE_ID)).getStatusCode());
  }

  @Test
  public void omsVersionAndPackageInfoMapTheServiceAnswer() {
    WearableServiceStandIn oms = OmsHost.registerService();
    CapabilityClient client = watchClient();

    // With the service's default OMS version, both queries give OMS_SELF_VERSION_TOO_LOW. After
    // setOmsVersion(3) they move on to TARGET_MISSING, and only once OMS is also installed do they
    // succeed.
    assertEquals(CommonStatusCodes.OMS_SELF_VERSION_TOO_LOW, result(client.getOmsVersion(NODE_ID)).getStatus().getStatusCode());
    assertEquals(CommonStatusCodes.OMS_SELF_VERSION_TOO_LOW, result(client.getPackageInfo(NODE_ID)).getStatus().getStatusCode());

    oms.setOmsVersion(3);
    assertEquals(CommonStatusCodes.TARGET_MISSING, result(client.getOmsVersion(NODE_ID)).getStatus().getStatusCode());
    oms.setOmsInstalled(true);
    CapabilityOmsVersion version = result(client.getOmsVersion(NODE_ID));
    assertTrue(version.getStatus().isSuccess());
    // The target version is expected to be 1 even after setOmsVersion(3), so it is a separate
    // value from the one set.
    assertEquals(1, version.getTargetVersion());
    assertTrue(result(client.getPackageInfo(NODE_ID)).getStatus().isSuccess());
  }

  @Test
  public void linkageAndBluetoothNetProxyReadTheGlobalSettingsOnAWatch() {
    OmsHost.registerService();
    CapabilityClient client = watchClient();

    // With phone_linkage_capacity unset, the type is 1. Storing 2 gives 2, but storing 3 gives 0,
    // so 3 is not passed through.
    assertEquals(1, result(client.getLinkage()).getType());
    Settings.Global.putInt(context.getContentResolver(), "phone_linkage_capacity", 2);
    assertEquals(2, result(client.getLinkage()).getType());
    Settings.Global.putInt(context.getContentResolver(), "phone_linkage_capacity", 3);
    assertEquals(0, result(client.getLinkage()).getType());

    // An unset bluetooth_net_proxy_on reads as disabled.
    assertEquals(false, result(client.isBluetoothNetProxy()).enable());
    List<Boolean> changes = new ArrayList<>();
    CapabilityClient.OnBluetoothNetProxyChangedListener listener = changes::add;
    client.addBluetoothNetProxyChangedListener(listener);
    Settings.Global.putInt(context.getContentResolver(), "bluetooth_net_proxy_on", 1);
    // Changes reach the listener asynchronously, so waitFor checks again and again until the value
    // has arrived instead of asserting at once.
    waitFor(() -> changes.contains(true));
    Settings.Global.putInt(context.getContentResolver(), "bluetooth_net_proxy_on", 0);
    // The test waits for the latest value to be false, not for any false, so the off change is
    // known to have come after the on change.
    waitFor(() -> !changes.get(changes.size() - 1));
    // heard records how many changes arrived. After removal, a further change must not add to it,
    // while a direct read still sees the new value.
    int heard = changes.size();
    client.removeBluetoothNetProxyChangedListener(listener);
    Settings.Global.putInt(context.getContentResolver(), "bluetooth_net_proxy_on", 1);
    assertEquals(true, result(client.isBluetoothNetProxy()).enable());
    assertEquals(heard, changes.size());
  }

  @Test
  public void callsThatNeedAWatchThrowOnAPhone() {
    // No FEATURE_WATCH is set here, so this client acts as it would on a phone.
    CapabilityClient client = Wearable.getCapabilityClient(context);
    // Any RuntimeException satisfies these checks; the exact type is not fixed.
    assertThrows(RuntimeException.class, () -> client.tryInstall(NODE_ID));
    assertThrows(RuntimeException.class, () -> client.tryOpenUrl(NODE_ID, "https://x"));
    assertThrows(RuntimeException.class, client::getLinkage);
    assertThrows(RuntimeException.class, client::isBluetoothNetProxy);
    assertThrows(RuntimeException.class, () -> client.addBluetoothNetProxyChangedListener(enable -> { }));
  }
}
