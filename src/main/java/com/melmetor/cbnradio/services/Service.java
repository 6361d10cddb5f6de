/*
 * Sends HTTP requests through a shared Volley queue and reports each outcome to an IBaseService
 * listener, either as a response string or as an Error. Each public entry point stores the URL,
 * the parsed JSON body, the method, the listener and optional headers in instance fields. It then
 * calls one of three builders, which make a JSON-object request, a form-encoded string request or
 * a JSON-array request. Results arrive on Volley callbacks after the entry point has returned.
 * Failures are split into three cases: no connection, a reply with an HTTP status, and unknown.
 */
package com.melmetor.cbnradio.services;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.AppController;
import com.melmetor.cbnradio.models.Error;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Service {

    /**
     * Read only inside the error callbacks, to load the localized network-error and unknown-error
     * messages.
     */
    private final Context mContext;

    /**
     * Content type sent with the JSON-object and JSON-array requests.
     */
    private static final String REQUEST_BODY_CONTENT_TYPE = "application/json; charset=utf-8";
    /**
     * Content type of the form-encoded request, whose body Volley builds from getParams().
     */
    private static final String REQUEST_BODY_CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded; charset=UTF-8";

    /**
     * Per-call state: every public entry point overwrites these fields and then builds its request
     * synchronously, so the fields only need to hold until that builder returns.
     */
    private IBaseService mListener;

    private HashMap<String, String> mHeaderParams;
    private JSONObject mBodyParams;
    private String url;
    /**
     * Only a starting value; every entry point assigns its own method before building.
     */
    private int mRequestMethod = Request.Method.POST;
    /**
     * Serves as the Volley tag for cancelling and queuing; in the overloads that take a full URL,
     * it holds that whole URL.
     */
    private String relativeUrl;

    public Service(Context context) {
        mContext = context;
    }

    /**
     * Prefixes the path with the fixed service base address and clears any headers left by an
     * earlier call. bodyParams must be valid JSON object text, otherwise JSONException is thrown
     * before any request is queued. The body is logged only after queuing.
     */
    public void execute(String relativeUrl, int requestMethod, String bodyParams, IBaseService listener) throws JSONException {
        url = "https://services.example/" + relativeUrl;
        mBodyParams = new JSONObject(bodyParams);
        mListener = listener;
        mHeaderParams = null;
        this.relativeUrl = relativeUrl;
        mRequestMethod = requestMethod;
        executeRequest();
        Log.d("Service_Request", bodyParams);
    }


    /**
     * Works like the String-first overload, but this parameter order treats relativeUrl as a
     * complete URL and uses it unchanged.
     */
    public void execute(int requestMethod, String relativeUrl, String bodyParams, IBaseService listener) throws JSONException {
        url = relativeUrl;
        mBodyParams = new JSONObject(bodyParams);
        mListener = listener;
        mHeaderParams = null;
        this.relativeUrl = relativeUrl;
        mRequestMethod = requestMethod;
        executeRequest();
        Log.d("Service_Request", bodyParams);
    }

    /**
     * Sends a form-encoded request. The map passed as headerParams supplies the form fields
     * through getParams(), not HTTP headers. bodyParams is still parsed, so text that is not valid
     * JSON throws before anything is sent.
     */
    public void executeUrlEncoded(int requestMethod, String relativeUrl, String bodyParams, HashMap<String, String> headerParams, IBaseService listener) throws JSONException {
        url = relativeUrl;
        mBodyParams = new JSONObject(bodyParams);
        mListener = listener;
        this.relativeUrl = relativeUrl;
        mRequestMethod = requestMethod;
        mHeaderParams = headerParams;
        executeUrlEncodedRequest();
        Log.d("Service_Request", bodyParams);
    }

    /**
     * Queues a request that expects a JSON array in reply; headers are cleared, so Volley's
     * defaults apply.
     */
    public void executeArrayReq(int requestMethod, String relativeUrl, String bodyParams,IBaseService listener) throws JSONException {
        url = relativeUrl;
        mBodyParams = new JSONObject(bodyParams);
        mListener = listener;
        mHeaderParams = null;
        this.relativeUrl = relativeUrl;
        mRequestMethod = requestMethod;
        executeJsonArrayRequest();
        Log.d("Service_Request", bodyParams);
    }

    /**
     * Works like the first overload but keeps the given headers, which replace Volley's default
     * headers; this variant does not log the body.
     */
    public void execute(String relativeUrl, int requestMethod, String bodyParams, HashMap<String,String> headerParams, IBaseService listener) throws JSONException {
        url = "https://services.example/" + relativeUrl;
        mBodyParams = new JSONObject(bodyParams);
        mListener = listener;
        this.relativeUrl = relativeUrl;
        mHeaderParams = headerParams;
        mRequestMethod = requestMethod;
        executeRequest();
    }

    private void executeRequest() {
        final IBaseService listener = mListener;
        final HashMap<String, String> headerParams = mHeaderParams;

        // relativeUrl is the tag passed both here and to addToRequestQueue below, so the cancel
        // call for this tag runs before the new request is added under it.
        AppController.getInstance().cancelPendingRequests(relativeUrl);

        // The callbacks keep the listener and headers of this call, so a later execute() with a
        // different tag on this instance does not take over the earlier response.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(mRequestMethod, url, mBodyParams,
                response -> {
                    // Any exception thrown inside listener.onSuccess is caught here and reported
                    // to the same listener through onError. A listener can therefore see onSuccess
                    // start and then receive onError.
                    try {
                        Log.d("Service_onResponse", response.toString());
                        listener.onSuccess(response.toString());
                    } catch (Exception ee) {
                        Log.d("Service_Exception", response.toString());
                        Error error = new Error();
                        error.setMessage("Response was invalid");
                        listener.onError(error);
                        ee.printStackTrace();
                    }
                },
                error -> {
                    Error errorResponse = new Error();
                    NetworkResponse networkResponse = error.networkResponse;
                    // Checked first: a missing connection yields only a localized message, with no
                    // code and no body.
                    if (error instanceof NoConnectionError) {
                        errorResponse.setMessage(mContext.getResources().getString(R.string.service_error_network_error));
                        listener.onError(errorResponse);
                    } else if (error.networkResponse != null) {
                        int code = error.networkResponse.statusCode;
                        String response = new String(networkResponse.data);
                        Log.d("Service_networkResponse", response);
                        errorResponse = new Error(response);
                        errorResponse.setCode(code);
                        listener.onError(errorResponse);
                    } else {
                        errorResponse.setMessage(mContext.getResources().getString(R.string.service_error_unknown_error));
                        listener.onError(errorResponse);
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // A non-null map replaces all default headers rather than adding to them.
                if (headerParams != null) {
                    return headerParams;
                } else {
                    return super.getHeaders();
                }
            }

            @Override
            public String getBodyContentType() {
                return REQUEST_BODY_CONTENT_TYPE;
            }

        };

        // Sets a 4000 ms first timeout, one retry and a backoff multiplier of 1. Volley grows the
        // timeout by timeout times multiplier, so the retry waits 8000 ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 1, 1f));
        AppController.getInstance().addToRequestQueue(jsonRequest, relativeUrl);

    }

    private void executeUrlEncodedRequest() {
        final IBaseService listener = mListener;
        final HashMap<String, String> headerParams = mHeaderParams;

        AppController.getInstance().cancelPendingRequests(relativeUrl);

        StringRequest jsonRequest = new StringRequest(mRequestMethod, url,
                response -> {
                    try {
                        Log.d("Response in service", response);
                        // The text must parse as a JSON object; plain text or an array ends in the
                        // catch block with a Response was invalid error.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("contact")) {
                            Object obj = jsonObject.get("contact");
                            // The contact value is parsed again from its string form, so it must
                            // itself be a JSON object or the outer catch fires.
                            JSONObject contact = new JSONObject(obj.toString());
                            Iterator<String> keys = contact.keys();
                            // Empty objects in the name fields are replaced with empty strings
                            while (keys.hasNext()) {
                                String keyValue = keys.next();
                                try {
                                    Object valueObj = contact.get(keyValue);
                                    // Example: {"contact":{"firstName":{},"lastName":"Lee"}} ends
                                    // with firstName set to an empty string and lastName
                                    // unchanged; other keys are not touched.
                                    if (keyValue.equals("firstName")) {
                                        if (valueObj.toString().equals("{}")) {
                                            contact.put(keyValue, "");
                                        }
                                    } else if (keyValue.equals("lastName")) {
                                        if (valueObj.toString().equals("{}")) {
                                            contact.put(keyValue, "");
                                        }
                                    }
                                } catch (JSONException ee) {
                                }
                            }
                            // Writes the changed contact back, so the string given to the listener
                            // carries the adjusted names.
                            jsonObject.put("contact", contact);
                            System.out.println(contact);
                        }
                        listener.onSuccess(jsonObject.toString());
                    } catch (Exception ee) {
                        Error error = new Error();
                        error.setMessage("Response was invalid");
                        listener.onError(error);
                        ee.printStackTrace();
                    }
                },
                error -> {
                    Error errorResponse = new Error();
                    NetworkResponse networkResponse = error.networkResponse;
                    if (error instanceof NoConnectionError) {
                        errorResponse.setMessage(mContext.getResources().getString(R.string.service_error_network_error));
                        listener.onError(errorResponse);
                    } else if (error.networkResponse != null) {
                        int code = error.networkResponse.statusCode;
                        String response = new String(networkResponse.data);
                        Log.d("Response", response);
                        errorResponse = new Error();
                        // Unlike the JSON-object path, the raw body is stored through setResponse
                        // instead of being passed to the constructor.
                        errorResponse.setResponse(response);
                        errorResponse.setCode(code);
                        listener.onError(errorResponse);

                    } else {
                        errorResponse.setMessage(mContext.getResources().getString(R.string.service_error_unknown_error));
                        listener.onError(errorResponse);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (headerParams != null) {
                    return headerParams;
                } else {
                    return super.getHeaders();
                }
            }

            @Override
            public String getBodyContentType() {
                return REQUEST_BODY_CONTENT_TYPE_URL_ENCODED;
            }
        };

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 1, 1f));
        AppController.getInstance().addToRequestQueue(jsonRequest, relativeUrl);

    }

    private void executeJsonArrayRequest() {
        final IBaseService listener = mListener;
        final HashMap<String, String> headerParams = mHeaderParams;

        AppController.getInstance().cancelPendingRequests(relativeUrl);

        // The null argument means this request carries no body, whatever the method.
        JsonArrayRequest jsonRequest = new JsonArrayRequest(mRequestMethod, url,null,
                response ->{
                    try {
                        Log.d("Response", response.toString());
                        listener.onSuccess(response.toString());
                    } catch (Exception ee) {
                        Error error = new Error();
                        error.setMessage("Response was invalid");
                        listener.onError(error);
                        ee.printStackTrace();
                    }

                },
                error ->{

                    Error errorResponse = new Error();
                    NetworkResponse networkResponse = error.networkResponse;
                    if (error instanceof NoConnectionError) {
                        errorResponse.setMessage(mContext.getResources().getString(R.string.service_error_network_error));
                        listener.onError(errorResponse);
                    } else if (error.networkResponse != null) {
                        int code = error.networkResponse.statusCode;
                        String response = new String(networkResponse.data);
                        errorResponse = new Error(response);
                        errorResponse.setCode(code);
                        listener.onError(errorResponse);

                    } else {
                        errorResponse.setMessage(mContext.getResources().getString(R.string.service_error_unknown_error));
                        listener.onError(errorResponse);
                    }

                }
        ) {

            // Uses the same header rule as the JSON-object request: a non-null map fully replaces
            // the defaults.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                if (headerParams != null) {
                    return headerParams;
                } else {
                    return super.getHeaders();
                }
            }

            @Override
            public String getBodyContentType() {
                return REQUEST_BODY_CONTENT_TYPE;
            }


        };

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 1, 1f));
        AppController.getInstance().addToRequestQueue(jsonRequest, relativeUrl);
    }

}
