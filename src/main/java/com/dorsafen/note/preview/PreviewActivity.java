/*
 * Shows a static app preview: onCreate styles the status bar, inflates R.layout.app_preview and
 * attaches click listeners. Four tabs swap the top and content images, and a back control opens
 * MainActivity and then finishes this activity after a short delay, during which the tab handler
 * checks isFinishing.
 */
package com.dorsafen.note.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.github.xubo.statusbarutils.StatusBarUtils;
import com.dorsafen.note.MainActivity;
import com.dorsafen.note.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * App预览页面
 * @Classname PreviewActivity
 */
public class PreviewActivity extends Activity {
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to style the status bar is logged and ignored, so the layout is still set.
        try {
            StatusBarUtils.setStatusBarTransparenLight(this);
        }catch (Exception e){
            Log.e("PreviewActivity", "setStatusBarError", e);
        }
        setContentView(R.layout.app_preview);

        // Listeners are attached after setContentView, because findViewById only finds these views
        // once the layout is inflated.
        findViewById(R.id.backLaunch).setOnClickListener(v -> goMainActivity());
        findViewById(R.id.preview_tab_1).setOnClickListener(v -> onTabClick(1));
        findViewById(R.id.preview_tab_2).setOnClickListener(v -> onTabClick(2));
        findViewById(R.id.preview_tab_3).setOnClickListener(v -> onTabClick(3));
        findViewById(R.id.preview_tab_4).setOnClickListener(v -> onTabClick(4));
    }

    private void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity starts without a transition animation, and this activity is finished 100 ms
        // later through a Handler on the current thread's looper rather than at once.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        new Handler().postDelayed(this::finish, 100);
    }

    /**
     * Index N from 1 to 4 loads preview_top_N and preview_content_N into the two image views; any
     * other index leaves them unchanged.
     */
    private void onTabClick(int index) {
        try {
            // Taps that arrive after finish has been called are ignored.
            if (isFinishing()) {
                return;
            }
            switch (index) {
                case 1:
                    ((ImageView) findViewById(R.id.preview_top)).setImageResource(R.drawable.preview_top_1);
                    ((ImageView) findViewById(R.id.preview_content)).setImageResource(R.drawable.preview_content_1);
                    break;
                case 2:
                    ((ImageView) findViewById(R.id.preview_top)).setImageResource(R.drawable.preview_top_2);
                    ((ImageView) findViewById(R.id.preview_content)).setImageResource(R.drawable.preview_content_2);
                    break;
                case 3:
                    ((ImageView) findViewById(R.id.preview_top)).setImageResource(R.drawable.preview_top_3);
                    ((ImageView) findViewById(R.id.preview_content)).setImageResource(R.drawable.preview_content_3);
                    break;
                case 4:
                    ((ImageView) findViewById(R.id.preview_top)).setImageResource(R.drawable.preview_top_4);
                    ((ImageView) findViewById(R.id.preview_content)).setImageResource(R.drawable.preview_content_4);
                    break;
            }
        } catch (Exception e) {
        }
    }
}
