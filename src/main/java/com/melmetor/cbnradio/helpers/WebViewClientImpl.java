/*
 * Routes WebView navigation and reports page outcomes to an ICbnWebView listener. Links on the
 * app's own site load in place, and other links open in an external app. When a page finishes
 * loading, the listener's pageLoaded runs. HTTP errors, load errors and SSL errors each call its
 * pageError after the default handling.
 */
package com.melmetor.cbnradio.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmetor.cbnradio.interfaces.ICbnWebView;

public class WebViewClientImpl extends WebViewClient {
    /**
     * Used only to start the external activity for links that leave the site.
     */
    private Context ctx = null;
    ICbnWebView iCbnWebView;

    public WebViewClientImpl(Context context, ICbnWebView webVeiw) {
        this.ctx = context;
        iCbnWebView = webVeiw;
    }

    /**
     * A URL containing "melmetor.com" anywhere, in any case, stays in the WebView. Any other URL goes
     * to an ACTION_VIEW handler; when no app can open it, nothing opens.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.toString().toLowerCase().contains("melmetor.com")) {
            super.shouldOverrideUrlLoading(view, url);
            // Returning false lets the WebView load the URL itself.
            return false;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            try {
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Returning true stops the WebView from loading the URL, even when no app could open
            // it.
            return true;
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        iCbnWebView.pageLoaded();
    }

    /**
     * Called for an HTTP error status on any resource the page requests, not only the main
     * document.
     */
    @Override
    public void onReceivedHttpError(
            WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        iCbnWebView.pageError();
    }

    /**
     * This callback also fires for failed subresources such as images, so pageError can arrive
     * while the main page is still loading.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        super.onReceivedError(view, request, error);
        iCbnWebView.pageError();
    }

    /**
     * The default implementation cancels the load before the listener is told of the error.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        iCbnWebView.pageError();
    }
}
