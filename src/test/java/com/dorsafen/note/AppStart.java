/*
 * Serves as a launch harness in one test. start resolves the launcher through the package manager
 * and drives it through Robolectric with native graphics. It then hands the window's decor view,
 * and that of any showing dialog, to print for a depth-first text dump and to a Canvas for the
 * picture. It asserts nothing and fails only when a step throws, for example when there is no
 * launch intent or the target directory is absent.
 */
package com.dorsafen.note;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: launches the manifest's MAIN/LAUNCHER activity as Android would, runs the main
 * looper until the first screen is up, prints the activity shown and the texts on screen (dialogs
 * included), and writes target/app-start.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // A null intent here would throw on getComponent in the next statement.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    // Idling one second of main-looper time lets delayed work, such as a timed redirect or a
    // dialog, run before the screen is read.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    Intent next = shadowOf(activity).getNextStartedActivity();
    // If the launcher has started another activity and is finishing, the started class is
    // reported. The views printed and drawn below still come from the launcher's own window.
    System.out.println("Activity shown: " + (next != null && activity.isFinishing()
        ? next.getComponent().getClassName() : activity.getClass().getName()));
    View screen = activity.getWindow().getDecorView();
    print(screen);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // getLatestDialog can return a dialog that has already been dismissed, so isShowing is checked
    // as well.
    View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    if (dialogView != null) {
      System.out.println("Dialog:");
      print(dialogView);
    }

    // Each size is clamped to at least 1 because createBitmap rejects a width or height of 0,
    // which is what a view that was never laid out reports.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    screen.draw(canvas);
    if (dialogView != null) {
      // 0x99000000 is black at alpha 0x99 (153 of 255, about 60%), which dims the screen beneath
      // the dialog.
      canvas.drawColor(0x99000000);
      // Centres the dialog: on a 1080 px wide screen, a 900 px wide dialog is shifted right by
      // (1080 - 900) / 2 = 90 px.
      canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f,
          (screen.getHeight() - dialogView.getHeight()) / 2f);
      dialogView.draw(canvas);
    }
    File png = new File("target/app-start.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality value of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen written to " + png.getAbsolutePath());
  }

  private static void print(View view) {
    // A view that is not visible is skipped together with its whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Buttons and edit fields are TextViews too, so their non-empty text is printed as well.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i));
      }
    }
  }
}
