/*
 * Robolectric tests that check several small app parts one at a time. They cover the preview
 * screen's tabs and back button, the wxapi entry activities handing their intent to WeChatModule,
 * the DrinkingBtn view, the editor span classes with their type enum, and the name under which
 * RNShadowViewModule is known to JavaScript. Each test builds its own activity, view or object, so
 * no test depends on state left by another.
 */
package com.dorsafen.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsafen.note.editor.span.LemonBackgroundColorSpan;
import com.dorsafen.note.editor.span.LemonBoldSpan;
import com.dorsafen.note.editor.span.LemonForegroundColorSpan;
import com.dorsafen.note.editor.span.LemonItalicSpan;
import com.dorsafen.note.editor.span.LemonSpanType;
import com.dorsafen.note.editor.span.LemonStrikethroughSpan;
import com.dorsafen.note.preview.DrinkingBtn;
import com.dorsafen.note.preview.PreviewActivity;
import com.dorsafen.note.wxapi.WXEntryActivity;
import com.dorsafen.note.wxapi.WXPayEntryActivity;
import com.dorsafen.shadow.RNShadowViewModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.theweflex.react.WeChatModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

  @Test
  public void previewTabsSwapImagesAndBackReturnsToLaunch() {
    // setup() runs create, start and resume and makes the window visible, so findViewById and
    // performClick work on a laid-out screen.
    Activity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
    preview.findViewById(R.id.preview_tab_3).performClick();
    ImageView top = preview.findViewById(R.id.preview_top);
    ImageView content = preview.findViewById(R.id.preview_content);
    // getCreatedFromResId reports which drawable resource the ImageView was given, so the checks
    // compare resource ids, not pixels. Tab 3 must pair preview_top_3 with preview_content_3.
    assertEquals(R.drawable.preview_top_3, shadowOf(top.getDrawable()).getCreatedFromResId());
    assertEquals(R.drawable.preview_content_3, shadowOf(content.getDrawable()).getCreatedFromResId());

    preview.findViewById(R.id.backLaunch).performClick();
    // The start of the launch activity is recorded, not run. getNextStartedActivity reads back the
    // intent that the back button sent.
    Intent next = shadowOf(preview).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    // Robolectric's main looper holds posted work until it is idled. The test expects the activity
    // to be finishing within 100 ms of the click.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(preview.isFinishing());
  }

  @Test
  public void weChatCallbacksHandIntentOnAndFinish() {
    // Both entry activities must behave the same way. Only create() is run, and each is expected
    // to be finishing already by then.
    for (Class<? extends Activity> entry : new Class[] {WXEntryActivity.class, WXPayEntryActivity.class}) {
      Intent intent = new Intent().putExtra("_wxapi_command_type", 1);
      Activity activity = Robolectric.buildActivity(entry, intent).create().get();
      // assertSame requires the very Intent object passed in, so a copy would fail this check.
      assertSame(intent, WeChatModule.getLastIntent());
      assertTrue(activity.isFinishing());
    }
  }

  @Test
  public void drinkingBtnShowsNameAndImage() {
    // Built with a null AttributeSet, so only what the two setters apply is checked.
    DrinkingBtn btn = new DrinkingBtn(RuntimeEnvironment.getApplication(), null);
    btn.setName("喝水");
    btn.setImage(R.drawable.preview_top_2);
    assertEquals("喝水", ((TextView) btn.findViewById(R.id.name)).getText().toString());
    ImageView image = btn.findViewById(R.id.image);
    assertEquals(R.drawable.preview_top_2, shadowOf(image.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void editorSpansReportTypesAndColours() {
    assertEquals(LemonSpanType.BOLD, new LemonBoldSpan().getType());
    assertEquals(LemonSpanType.ITALIC, new LemonItalicSpan().getType());
    assertEquals(LemonSpanType.STRIKETHROUGH, new LemonStrikethroughSpan().getType());
    // 0x80FF6A5C carries alpha 0x80, and the expected hex keeps only the low 24 colour bits,
    // giving #FF6A5C. With 0xFF00000F, the result #00000F shows that leading zeros are kept.
    LemonForegroundColorSpan fg = new LemonForegroundColorSpan(0x80FF6A5C);
    assertEquals(LemonSpanType.FOREGROUND_COLOR, fg.getType());
    assertEquals("#FF6A5C", fg.getColorHex());
    LemonBackgroundColorSpan bg = new LemonBackgroundColorSpan(0xFF00000F);
    assertEquals(LemonSpanType.BACKGROUND_COLOR, bg.getType());
    assertEquals("#00000F", bg.getColorHex());

    // Every constant must round-trip through its own toString().
    for (LemonSpanType type : LemonSpanType.values()) {
      assertEquals(type, LemonSpanType.fromString(type.toString()));
    }
    // fromString("BOLD") must give NONE, so toString() is not the bare constant name. Text that
    // matches no constant, and null, fall back to NONE instead of throwing.
    assertEquals(LemonSpanType.NONE, LemonSpanType.fromString("BOLD"));
    assertEquals(LemonSpanType.NONE, LemonSpanType.fromString(null));
  }

  @Test
  public void shadowViewModuleIsKnownToJsByName() {
    // The module is built on a ReactApplicationContext that wraps the Robolectric application.
    // getName is the key by which JavaScript finds the module.
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    assertEquals("RNShadowView", new RNShadowViewModule(context).getName());
  }
}
