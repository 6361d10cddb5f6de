/*
 * Reads two Intent extras, Heading for the toolbar title and CBNWEBURL for the address, and loads
 * that address in a WebView with JavaScript enabled. WebViewClientImpl reports back through
 * ICbnWebView: pageLoaded and pageError both hide the progress bar, and the navigation button
 * closes the activity.
 */
package com.melmetor.cbnradio.components;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.WebViewClientImpl;
import com.melmetor.cbnradio.interfaces.ICbnWebView;

/**
 * Shows the page of the extra CBNWEBURL in a WebView, titled with the extra Heading.
 */
public class CbnWebView extends AppCompatActivity implements ICbnWebView {
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbn_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("Heading"));
        toolbar.setNavigationOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progress_bar);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // This activity is passed both as the context and as the callback target. The client is
        // set before loadUrl so that the first page's events reach this activity.
        webView.setWebViewClient(new WebViewClientImpl(this, this));
        webView.loadUrl(getIntent().getStringExtra("CBNWEBURL"));
    }

    @Override
    public void pageLoaded() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void pageError() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void urlChnaged() {
    }
}
