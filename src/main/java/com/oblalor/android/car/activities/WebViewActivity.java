/*
 * Shows a web page with JavaScript enabled, titled from the intent. onCreate builds the action bar
 * and the WebView, then calls loadUrl. By then mUrl and the view are set, so a subclass can
 * override loadUrl and use the getters.
 */
package com.oblalor.android.car.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.ccar.R;

/**
 * 网页页面：extras "url" 为要打开的地址，"title" 为标题
 */
public class WebViewActivity extends BaseActivity {

    private SLActionBar mSlActionBar;

    private WebView mWebView;

    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_web_view);
        // Null when the intent has no "url" extra.
        mUrl = getIntent().getStringExtra("url");

        mSlActionBar = (SLActionBar) findViewById(R.id.sl_actionbar);
        mSlActionBar.setTitle(getIntent().getStringExtra("title"));
        mSlActionBar.setBackImage(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the page rather than going back in the WebView history.
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        loadUrl();
    }

    /**
     * 加载页面；子类可以带上自己的参数或请求头
     */
    public void loadUrl() {
        mWebView.loadUrl(mUrl);
    }

    public WebView getWebView() {
        return mWebView;
    }

    public String getUrl() {
        return mUrl;
    }

    public SLActionBar getSlActionBar() {
        return mSlActionBar;
    }
}
