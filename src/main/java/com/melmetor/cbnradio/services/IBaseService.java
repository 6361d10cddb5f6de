/*
 * Callback for a request: the raw response body on success or an Error on failure. Handling the
 * body may throw JSONException.
 */
package com.melmetor.cbnradio.services;

import com.melmetor.cbnradio.models.Error;

import org.json.JSONException;

/**
 * Answer of a Service call: the response body, or the error.
 */
public interface IBaseService {
    void onSuccess(String response) throws JSONException;

    void onError(Error error);
}
