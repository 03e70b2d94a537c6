/*
 * Robolectric tests of HomeActivity's start-up and its choice of orientation for phone or tablet.
 * They also test DeviceUtils.isTablet when the configuration has no smallest width, and
 * WebViewActivity loading a page under a title. The orientation cases differ only in the @Config
 * qualifiers that set the simulated screen. withUndefinedSmallestWidth builds a Context in which
 * smallestScreenWidthDp is undefined, so isTablet must decide from the screen size alone.
 */
package com.dorsafen.note;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorsafen.note.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

  @Test
  public void showsSplashStylesStatusBarAndLocksPortraitOnPhone() {
    Intent intent = new Intent().putExtra("from", "push");
    Activity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    // The splash is a Dialog. Because it is not cancelable, back and outside taps must not dismiss
    // it.
    Dialog splash = ShadowDialog.getLatestDialog();
    assertTrue(splash.isShowing());
    assertFalse(shadowOf(splash).isCancelable());
    // A transparent status bar together with the light-status-bar flag means dark status icons are
    // drawn over the activity's own content.
    assertEquals(Color.TRANSPARENT, home.getWindow().getStatusBarColor());
    assertTrue((home.getWindow().getDecorView().getSystemUiVisibility()
        & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
    // The launch extras must survive start-up unchanged.
    assertEquals("push", home.getIntent().getStringExtra("from"));
  }

  @Test
  public void dropsIntentLaunchedFromHistory() {
    Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
    // With FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY set, the activity is expected to replace its intent
    // with null.
    assertNull(Robolectric.buildActivity(HomeActivity.class, intent).setup().get().getIntent());
  }

  @Test
  @Config(qualifiers = "sw600dp")
  public void unlocksRotationOnTablet() {
    Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, home.getRequestedOrientation());
  }

  /**
   * The qualifiers set a 700 × 1100 dp screen, and the helper then clears its smallest width.
   */
  @Test
  @Config(qualifiers = "w700dp-h1100dp")
  public void undefinedSmallestWidthOnLargeScreenIsTablet() {
    // 700 x 1100 dp at 160 dpi is about 8.1 inches across.
    assertTrue(DeviceUtils.isTablet(withUndefinedSmallestWidth()));
  }

  @Test
  public void undefinedSmallestWidthOnSmallScreenIsPhone() {
    // On Robolectric's default phone-sized screen, the same fallback must answer phone.
    assertFalse(DeviceUtils.isTablet(withUndefinedSmallestWidth()));
  }

  private static Context withUndefinedSmallestWidth() {
    Context app = RuntimeEnvironment.getApplication();
    // The configuration is copied so that the application's own configuration stays unchanged.
    // createConfigurationContext then returns a context whose resources see the undefined value.
    Configuration undefined = new Configuration(app.getResources().getConfiguration());
    undefined.smallestScreenWidthDp = Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED;
    return app.createConfigurationContext(undefined);
  }

  @Test
  public void webViewShowsPageUnderTitle() {
    Intent intent = new Intent().putExtra("uri", "file:///android_asset/privacy/privacy.html")
        .putExtra("title", "隐私政策");
    Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    assertEquals("隐私政策", page.getTitle());
    // The WebView is expected as the first child of the content frame. getLastLoadedUrl records
    // the argument of the last loadUrl call.
    ViewGroup content = page.findViewById(android.R.id.content);
    assertEquals("file:///android_asset/privacy/privacy.html",
        shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
  }
}
