// Small working replacement for react-native-splash-screen's SplashScreen.show: a dialog in the
// given theme, holding the app's launch_screen layout, over the activity.
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;

public class SplashScreen {

  /**
   * Unlike the library, this neither moves to the UI thread nor keeps the dialog, so nothing can
   * hide it later.
   */
  public static void show(Activity activity, int themeResId) {
    Dialog dialog = new Dialog(activity, themeResId);
    int layout = activity.getResources().getIdentifier("launch_screen", "layout", activity.getPackageName());
    if (layout != 0) {
      dialog.setContentView(layout);
    }
    dialog.setCancelable(false);
    dialog.show();
  }
}
