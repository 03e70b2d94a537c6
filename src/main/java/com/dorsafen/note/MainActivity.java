/*
 * Gates entry to the app behind acceptance of the service, privacy and child-information terms. On
 * start and on each new intent, checkSCAccept reads a stored flag. If the flag is set, or an
 * existing main.v1.db shows earlier use, the user goes straight to HomeActivity with the launch
 * intent. Otherwise a first dialog offers agree or decline; declining leads to a second dialog
 * whose decline opens PreviewActivity. Agreeing at either step stores the flag and a timestamp
 * before moving on, and links in the dialog text open the matching bundled HTML page in
 * WebViewActivity.
 */
package com.dorsafen.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.xubo.statusbarutils.StatusBarUtils;
import com.dorsafen.note.preview.PreviewActivity;
import com.dorsafen.note.utils.DeviceUtils;

import java.io.File;

public class MainActivity extends Activity {
  /**
   * First-dialog text. It must contain all three bracketed titles exactly, or getSCString adds no
   * links at all.
   */
  private String scMsg1 = "我们非常重视您的个人信息及隐私保护，在您点击同意之前，请仔细阅读并理解《服务协议》、《隐私政策》和《儿童个人信息保护规则》。其摘要如下，供您快速了解。";
  private String scMsg2 = "若您不同意《服务协议》、《隐私政策》和《儿童个人信息保护规则》，将进入体验模式。体验模式下，我们不会收集可能直接识别您个人身份的信息，但您无法使用完整的功能。";

  /**
   * Latest launch intent, replaced in onNewIntent so goHomeActivity forwards the newest one to
   * HomeActivity.
   */
  private Intent intent = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.launch_screen);

    try {
      StatusBarUtils.setStatusBarTransparenLight(this);
    } catch (Exception e) {
      Log.e("MainActivity", "setStatusBarError", e);
    }

    intent = this.getIntent();

    checkSCAccept();

    if (DeviceUtils.isTablet(this)) {
      //解锁横屏
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    } else {
      //锁定竖屏
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    this.intent = intent;
    checkSCAccept();
  }

  /**
   * The stored flag wins. Failing that, an existing database file counts as prior use and is
   * recorded as acceptance through onAccept. Otherwise, or if anything throws, the first dialog is
   * shown.
   */
  private void checkSCAccept() {
    try {
      Context appCtx = getApplicationContext();
      SharedPreferences preferences = appCtx.getSharedPreferences("scAcceptState", MODE_PRIVATE);
      boolean isAccepted = preferences != null && preferences.getBoolean("accepted", false);
      if (isAccepted) {
        goHomeActivity();
      } else {
        File dbFile = appCtx.getDatabasePath("main.v1.db");
        if (dbFile != null && dbFile.exists()) {
          onAccept();
        } else {
          // The dialog is posted 100 ms later, giving the launch layout time to be measured;
          // showDialog sizes the dialog from that layout's width, which reads 0 before layout.
          new Handler().postDelayed(() -> {
            showSCAlert1();
          }, 100);
        }
      }
    } catch (Exception error) {
      Log.e("MainActivity", "check scAcceptState error", error);
      new Handler().postDelayed(() -> {
        showSCAlert1();
      }, 100);
    }
  }


  private void goHomeActivity() {
    // Forwards the launch intent with its extras and data, re-targeted at HomeActivity; a fresh
    // empty intent is used only when none exists.
    Intent homeIntent = intent != null ? intent : getIntent();
    if (homeIntent == null) {
      homeIntent = new Intent();
    }
    homeIntent.setClass(this, HomeActivity.class);
    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(homeIntent);
    // Finishing removes this gate from the back stack, so Back from HomeActivity does not return
    // here.
    finish();
  }

  /**
   * No flag is saved on this path, so the next launch runs checkSCAccept again and shows the
   * dialogs unless main.v1.db exists by then.
   */
  private void goPreviewActivity() {
    Intent previewIntent = new Intent(this, PreviewActivity.class);
    previewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(previewIntent);
    new Handler().postDelayed(() -> {
      finish();
    }, 100);
  }

  /**
   * Saves the accepted flag with the current time; apply() writes asynchronously, and the finally
   * block moves to HomeActivity even if saving failed.
   */
  private void onAccept() {
    try {
      Context appCtx = getApplicationContext();
      SharedPreferences preferences = appCtx.getSharedPreferences("scAcceptState", MODE_PRIVATE);
      if (preferences != null) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("accepted", true);
        editor.putLong("time", System.currentTimeMillis());
        editor.apply();
      }
    } catch (Exception error) {
      Log.e("MainActivity", "save scAcceptState error", error);
    } finally {
      goHomeActivity();
    }
  }

  /**
   * First prompt: confirm accepts, while cancel does not decline outright but opens the second
   * prompt.
   */
  private void showSCAlert1() {
    try {
      showDialog(R.layout.sc_alert, getSCString(scMsg1),
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onAccept();
            }
          },
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              showSCAlert2();
            }
          });
    } catch (Exception error) {
      Log.e("MainActivity", error.getMessage());
    }
  }

  /**
   * Second prompt after a first refusal: confirm still accepts, cancel enters the limited preview.
   */
  private void showSCAlert2() {
    try {
      showDialog(R.layout.sc_alert2, getSCString(scMsg2),
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onAccept();
            }
          },
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              goPreviewActivity();
            }
          });
    } catch (Exception error) {
      Log.e("MainActivity", error.getMessage());
    }
  }

  /**
   * Builds a non-cancelable dialog from the given layout, so Back or an outside tap cannot dismiss
   * it. Each button first dismisses the dialog and then runs its callback. Any button or text view
   * missing from the layout is simply left unwired.
   */
  private void showDialog(int layoutId, SpannableString message, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
    try {
      // Nothing is shown once the activity is finishing, for instance after goHomeActivity has
      // already run.
      if (isFinishing()) {
        return;
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setCancelable(false);

      View layout = View.inflate(this, layoutId, null);
      builder.setView(layout);

      AlertDialog dialog = builder.create();
      dialog.show();

      try {
        // The width is set after show(). For a launch window 1080 px wide, the dialog becomes
        // (int)(1080 × 0.80) = 864 px wide, with its height wrapping its content.
        View launchWindow = this.findViewById(R.id.launch_window);
        if (launchWindow != null) {
          int launchWindowWidth = launchWindow.getWidth();
          int dialogWidth = (int) (launchWindowWidth * 0.80d);
          dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
      } catch (Exception error) {
        Log.e("MainActivity", "setDialog width error", error);
      }

      View btnCancel = layout.findViewById(R.id.btn_cancel);
      View btnConfirm = layout.findViewById(R.id.btn_confirm);
      TextView messageText = layout.findViewById(R.id.message);
      if (messageText != null) {
        messageText.setText(message);
        // LinkMovementMethod is what makes the ClickableSpan links in the message respond to taps.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
      }

      if (btnCancel != null) {
        btnCancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            if (onCancel != null) onCancel.onClick(btnCancel);
          }
        });
      }

      if (btnConfirm != null) {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            if (onConfirm != null) onConfirm.onClick(btnConfirm);
          }
        });
      }

    } catch (Exception error) {
      Log.e("MainActivity", "showSCActivity error", error);
    }
  }

  private void onPrivacyLink() {
    Intent intent = new Intent(this, WebViewActivity.class);
    intent.putExtra("uri", "file:///android_asset/privacy/privacy.html");
    intent.putExtra("title", "隐私政策");
    startActivity(intent);
  }

  private void onServiceLink() {
    Intent intent = new Intent(this, WebViewActivity.class);
    intent.putExtra("uri", "file:///android_asset/privacy/service_agreement.html");
    intent.putExtra("title", "服务协议");
    startActivity(intent);
  }

  private void onChildLink() {
    Intent intent = new Intent(this, WebViewActivity.class);
    intent.putExtra("uri", "file:///android_asset/privacy/children_info_protect.html");
    intent.putExtra("title", "儿童个人信息保护规则");
    startActivity(intent);
  }

  /**
   * Turns the three bracketed titles into tappable, non-underlined links in one fixed colour. Each
   * span's length is the title length including brackets: 6 characters for the two short titles
   * and 12 for the child rules.
   */
  private SpannableString getSCString(String msg) {
    SpannableString spannableString = new SpannableString(msg);
    int ssIdx = msg.indexOf("《服务协议》");
    int psIdx = msg.indexOf("《隐私政策》");
    int csIdx = msg.indexOf("《儿童个人信息保护规则》");

    // Only the first occurrence of each title is linked, and if any one title is absent, none are.
    if (ssIdx >= 0 && psIdx >= 0 && csIdx >= 0) {
      ClickableSpan psClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          onPrivacyLink();
        }
        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setColor(0xFFFF6A5C);
          ds.setUnderlineText(false);
        }
      };
      spannableString.setSpan(psClickableSpan, psIdx, psIdx+6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

      ClickableSpan ssClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          onServiceLink();
        }
        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setColor(0xFFFF6A5C);
          ds.setUnderlineText(false);
        }
      };
      spannableString.setSpan(ssClickableSpan, ssIdx, ssIdx+6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

      ClickableSpan csClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          onChildLink();
        }
        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setColor(0xFFFF6A5C);
          ds.setUnderlineText(false);
        }
      };
      spannableString.setSpan(csClickableSpan, csIdx, csIdx+12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    }

    return spannableString;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

}
