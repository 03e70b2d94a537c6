/*
 * Robolectric tests of MainActivity as the consent gate in front of HomeActivity. The tests share
 * state through the scAcceptState preferences. accepted and time are written when the user agrees,
 * and either a stored accepted flag or an existing main.v1.db file sends the user straight to
 * HomeActivity. The dialog appears only after a short main-looper delay, so dialogAfterDelay idles
 * before it fetches ShadowDialog's latest dialog. assertStarted checks the one intent that each
 * action is expected to start.
 */
package com.dorsafen.note;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dorsafen.note.preview.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private static Intent launch(String extra) {
    // The from extra is used to check that launch extras are forwarded to HomeActivity.
    return new Intent(Intent.ACTION_MAIN).putExtra("from", extra);
  }

  private static Dialog dialogAfterDelay() {
    // 100 ms lets the activity's delayed dialog appear; the first test asserts that no dialog
    // exists before this idle.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    return ShadowDialog.getLatestDialog();
  }

  private static SharedPreferences prefs() {
    // Robolectric resets application state between tests, so each test starts with accepted unset
    // unless it writes the flag itself.
    return RuntimeEnvironment.getApplication().getSharedPreferences("scAcceptState", MODE_PRIVATE);
  }

  private static void assertStarted(MainActivity activity, Class<?> cls) {
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(cls.getName(), next.getComponent().getClassName());
  }

  @Test
  public void firstLaunchConfirmAcceptsAndOpensHomeWithLaunchExtras() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch("push")).setup().get();
    // The consent dialog must not appear during setup itself.
    assertEquals(null, ShadowDialog.getLatestDialog());
    Dialog dialog = dialogAfterDelay();
    assertTrue(dialog.isShowing());
    // Because the dialog is not cancelable, its two buttons are the only way out.
    assertFalse(shadowOf(dialog).isCancelable());

    dialog.findViewById(R.id.btn_confirm).performClick();
    assertFalse(dialog.isShowing());
    assertTrue(prefs().getBoolean("accepted", false));
    // Any positive time passes; the test checks only that a value was stored.
    assertTrue(prefs().getLong("time", 0) > 0);
    Intent home = shadowOf(activity).getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    assertEquals("push", home.getStringExtra("from"));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void declineShowsSecondDialogWhoseButtonsAcceptOrPreview() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch("a")).setup().get();
    // Declining opens a second dialog. Its cancel button opens PreviewActivity without storing
    // acceptance, and its confirm button accepts the way the first dialog's confirm does.
    dialogAfterDelay().findViewById(R.id.btn_cancel).performClick();
    Dialog second = ShadowDialog.getLatestDialog();
    TextView message = second.findViewById(R.id.message);
    assertTrue(message.getText().toString().startsWith("若您不同意"));
    second.findViewById(R.id.btn_cancel).performClick();
    assertStarted(activity, PreviewActivity.class);
    assertFalse(prefs().getBoolean("accepted", false));
    // The activity finishes after a delay, so the looper is idled before isFinishing is checked.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(activity.isFinishing());

    // A fresh activity in the same test still shows the dialog, because the preview path stored no
    // acceptance.
    MainActivity again = Robolectric.buildActivity(MainActivity.class, launch("b")).setup().get();
    dialogAfterDelay().findViewById(R.id.btn_cancel).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    assertStarted(again, HomeActivity.class);
    assertTrue(prefs().getBoolean("accepted", false));
  }

  @Test
  public void returningUserGoesHomeAtOnceAndNewIntentIsForwarded() {
    // commit writes synchronously, so the flag is already stored before the activity reads it.
    prefs().edit().putBoolean("accepted", true).commit();
    ActivityController<MainActivity> controller =
        Robolectric.buildActivity(MainActivity.class, launch("first")).setup();
    assertEquals("first", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("from"));
    // newIntent delivers the intent to the running activity, which must start HomeActivity again
    // with the new extras.
    controller.newIntent(launch("second"));
    assertEquals("second", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("from"));
  }

  @Test
  public void existingDatabaseRecordsAcceptance() throws Exception {
    // An empty file is enough, because only the file's existence is expected to count. The
    // activity must then go home and also store the accepted flag.
    File db = RuntimeEnvironment.getApplication().getDatabasePath("main.v1.db");
    // The databases directory may not exist yet in a fresh Robolectric application.
    db.getParentFile().mkdirs();
    assertTrue(db.createNewFile());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch("x")).setup().get();
    assertStarted(activity, HomeActivity.class);
    assertTrue(prefs().getBoolean("accepted", false));
  }

  @Test
  public void agreementLinksOpenTheirPages() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch("x")).setup().get();
    TextView message = dialogAfterDelay().findViewById(R.id.message);
    Spanned text = (Spanned) message.getText();
    // Each pair holds a link label in the message and the asset page the link must open. The title
    // extra repeats the label.
    String[][] links = {
        {"服务协议", "service_agreement.html"},
        {"隐私政策", "privacy.html"},
        {"儿童个人信息保护规则", "children_info_protect.html"}};
    for (String[] link : links) {
      // The search includes the surrounding 《》 brackets, and the span is looked up over the first
      // character, the opening bracket.
      int at = text.toString().indexOf("《" + link[0] + "》");
      ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
      assertEquals(1, spans.length);
      // The span must cover both brackets, so it ends at start + label length + 2. A
      // four-character label found at index 10 ends at 16.
      assertEquals(at + link[0].length() + 2, text.getSpanEnd(spans[0]));
      // onClick is called directly; a simulated touch would need layout and coordinates.
      spans[0].onClick(message);
      Intent page = shadowOf(activity).getNextStartedActivity();
      assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
      assertEquals("file:///android_asset/privacy/" + link[1], page.getStringExtra("uri"));
      assertEquals(link[0], page.getStringExtra("title"));
    }
  }
}
