/*
 * Live module's web screen: invoke packs a URL and title into an Intent and starts the screen, and
 * onCreate shows the title, makes the back button finish, and loads the URL in a
 * JavaScript-enabled WebView.
 */
package com.veldania.souyue.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veldania.souyue.live.R;

/**
 * 直播模块的网页：标题栏和网页
 */
public class CommonWebActivity extends Activity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    public static void invoke(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as the application; Activity contexts start it in their own task instead.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @param type 页面种类，1是充值页面；各种页面显示方式相同
     */
    public static void invoke(Context context, String url, String title, int type) {
        invoke(context, url, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_web);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.live_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.live_web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links inside this WebView rather than handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        // The URL and the title both come from the extras set by invoke.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
