/*
 * Callbacks a view exposes for loader display, error messages and invalid sessions.
 */
package com.melmetor.cbnradio.interfaces;

public interface IBaseView
{
    void showLoader();
    void hideLoader();
    void onError(String error);
    void onInvalidSession(String errorMessage);
}
