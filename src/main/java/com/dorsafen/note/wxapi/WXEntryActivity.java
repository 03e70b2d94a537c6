/*
 * Receives the WeChat callback intent, passes it to WeChatModule.handleIntent and finishes at
 * once, so the activity never shows any UI.
 */
package com.dorsafen.note.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatModule.handleIntent(this.getIntent());
        this.finish();
    }

}
