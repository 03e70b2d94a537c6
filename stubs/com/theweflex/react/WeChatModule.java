// Stand-in for the WeChat sign-in and payment module: the WeChat service is not here, so it only
// keeps the last intent that a callback activity handed it.
package com.theweflex.react;

import android.content.Intent;

public class WeChatModule {
  private static Intent lastIntent;

  public static void handleIntent(Intent intent) {
    lastIntent = intent;
  }

  public static Intent getLastIntent() {
    return lastIntent;
  }
}
