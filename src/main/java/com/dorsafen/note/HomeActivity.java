/*
 * Hosts the React Native component named "Note" in an activity that shows a splash screen before
 * the React host is created and makes the status bar transparent with light styling. It also locks
 * portrait on phones, while tablets follow the sensor.
 */
package com.dorsafen.note;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.github.xubo.statusbarutils.StatusBarUtils;
import com.dorsafen.note.utils.DeviceUtils;

import org.devio.rn.splashscreen.SplashScreen;

public class HomeActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    return "Note";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    SplashScreen.show(this,R.style.SplashScreenTheme);
    super.onCreate(savedInstanceState);

    try {
      StatusBarUtils.setStatusBarTransparenLight(this);
    } catch (Exception e) {
      Log.e("MainActivity", "setStatusBarError", e);
    }

    Intent launchIntent = getIntent();
    int flags = launchIntent != null ? launchIntent.getFlags() : 0;
    // A launch from the recents list would carry the intent of its original start, so setting it
    // to null keeps that old intent from being read later.
    if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
      setIntent(null);
    }
    if (DeviceUtils.isTablet(this)) {
      //解锁横屏
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    } else {
      //锁定竖屏
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

}
