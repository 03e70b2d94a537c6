/*
 * Hands the incoming WeChat pay callback intent to WeChatModule.handleIntent, then finishes within
 * onCreate, so no screen of its own stays open.
 */
package com.dorsafen.note.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatModule.handleIntent(this.getIntent());
        this.finish();
    }

}
