/*
 * Shows one web page full screen. onCreate reads a title and a URL from the launching intent,
 * builds a WebView and loads the URL, then makes the view the whole content. onResume logs a
 * screen view under the same title whenever that title is non-empty.
 */
package com.solrolia.carabao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.util.Analytics;

public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "com.solrolia.carabao.activity.WebViewActivity.EXTRA_TITLE";
    public static final String EXTRA_URL = "com.solrolia.carabao.activity.WebViewActivity.EXTRA_URL";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        setupActionBarAsTitle(true);

        // Create web view
        mWebView = new WebView(this);
        // Copies the User-Agent header from the REST client's base headers, so requests made by
        // the WebView identify themselves the same way as API calls.
        mWebView.getSettings().setUserAgentString(RestClient.getInstance().getBaseHeaders().get("User-Agent"));
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        setContentView(mWebView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            Analytics.trackScreenView(title);
        }
    }
}
