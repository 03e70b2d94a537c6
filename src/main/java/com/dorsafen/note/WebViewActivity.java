package com.dorsafen.note;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page named by the extra "uri" under the title given by the extra "title".
 */
public class WebViewActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getIntent().getStringExtra("title"));
    WebView webView = new WebView(this);
    // The WebView fills the whole window; no layout resource is used.
    setContentView(webView);
    webView.loadUrl(getIntent().getStringExtra("uri"));
  }
}
