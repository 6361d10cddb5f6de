/*
 * Callbacks for a web view's page-loaded, page-error and URL-change events.
 */
package com.melmetor.cbnradio.interfaces;

public interface ICbnWebView
{
    void pageLoaded();
    void pageError();
    void urlChnaged();
}
