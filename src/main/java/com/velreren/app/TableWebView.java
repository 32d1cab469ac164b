/*
 * Shows the form page from the tableUrl extra in a WebView and reports when its success page
 * loads. The extra holds a form URL and a success URL separated by ';'. onCreate sends
 * ACTIVITY_PAUSED_GAME through SimpleCmd, onPageFinished sends SUBMIT_TABLE when a loaded URL
 * equals the success URL, and the finish override sends ACTIVITY_RESUME_GAME.
 */
package com.velreren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.velreren.sdkmanager.R;
import com.velreren.utils.SimpleCmd;

public class TableWebView extends Activity {
    private String TAG = TableWebView.class.getSimpleName();
    private String mSuccessUrl;
    private String mTableUrl;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SimpleCmd.getInstance().sendCmd("ACTIVITY_PAUSED_GAME", null);
        Intent intent = getIntent();
        String tableUrl = intent.getStringExtra("tableUrl");
        if (tableUrl != null) {
            // For "A;B", A becomes mTableUrl and B becomes mSuccessUrl. With no ';' only mTableUrl
            // is set and mSuccessUrl stays null, so SUBMIT_TABLE is never sent.
            String[] tableArr = tableUrl.split(";");
            if (tableArr != null) {
                if (tableArr.length >= 1) {
                    this.mTableUrl = tableArr[0];
                }
                if (tableArr.length >= 2) {
                    this.mSuccessUrl = tableArr[1];
                }
            } else {
                Log.e(this.TAG, "表单数据异常：" + tableUrl);
            }
        } else {
            Log.e(this.TAG, "表单数据为空！");
        }
        setContentView(R.layout.table_web_view);
        WebView wv = findViewById(R.id.ad_web_view);
        wv.requestFocus();
        wv.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps every navigation inside this WebView rather than
            // handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
                view.loadUrl(request.toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Exact string match, so a URL that differs from the success URL only in its query
                // or a trailing slash does not count.
                if (url.equals(TableWebView.this.mSuccessUrl)) {
                    SimpleCmd.getInstance().sendCmd("SUBMIT_TABLE", null);
                }
            }
        });
        WebSettings webSettings = wv.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLightTouchEnabled(true);
        // Without a form URL the page stays blank, and the close icon still works.
        if (this.mTableUrl != null) {
            wv.loadUrl(this.mTableUrl);
        }
        ImageView closeView = findViewById(R.id.menu_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TableWebView.this.finish();
            }
        });
    }

    /**
     * Overridden so both the close icon and any other finish path suppress the exit animation and
     * send ACTIVITY_RESUME_GAME.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        SimpleCmd.getInstance().sendCmd("ACTIVITY_RESUME_GAME", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key bypasses the framework's default handling; the close icon is the way out of
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
