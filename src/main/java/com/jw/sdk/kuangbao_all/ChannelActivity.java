package com.jw.sdk.kuangbao_all;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the document page named by the "url" extra.
 */
public class ChannelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The page address is read from the launching intent each time the activity is created.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
