/*
 * Shows a server-hosted legal page in an embedded browser with JavaScript enabled, a header styled
 * from the shared fonts and screen scale, and a progress bar that follows page loading. The terms
 * page loads by default. An intent carrying the "privacy_policy" extra retitles the header and
 * loads the privacy page in the same view instead.
 */
package com.melvanex.answerlite;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.v.ServerConfig;
import com.melvanex.answerlite.display.ScreenScaler;

public class Activity_Webview extends BaseMediaActivity {
    public ScreenScaler screenScaler;
    WebView webView;
    ProgressBar progressBar;
    ImageView cancelImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_webview);
        screenScaler = new ScreenScaler(getResources().getDisplayMetrics());
        webView = (WebView) findViewById(R.id.webView);
        TextView headerText = (TextView) findViewById(R.id.header);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        cancelImage = (ImageView) findViewById(R.id.cancel_image);

        headerText.setTypeface(AppFonts.buttonFont);
        headerText.setTextSize(screenScaler.getMessageTextSize());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // onPageStarted shows the progress bar and onPageFinished hides it, so the bar is visible
        // while any page in this view is loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

        });
        // Both addresses pass through ServerConfig.url before loading, and the terms page is
        // always requested first.
        String baseURL = "http://portal.example/pages/terms_of_service";
        webView.loadUrl(ServerConfig.url(baseURL));
        // Only the presence of the extra is checked, not its value; the second loadUrl replaces
        // the terms load that has already started.
        if (getIntent().hasExtra("privacy_policy")) {
            headerText.setText("Privacy Policy");
            baseURL = "http://portal.example/pages/privacy_policy";
            webView.loadUrl(ServerConfig.url(baseURL));
        }

        // The cancel icon behaves exactly like the system back button.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
}
