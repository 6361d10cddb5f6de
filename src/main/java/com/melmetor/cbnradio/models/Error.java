/*
 * A mutable holder, filled either field by field through the no-argument constructor and setters,
 * or from a raw body through the one-argument constructor.
 */
package com.melmetor.cbnradio.models;

/**
 * A failed service call: the message to show, the HTTP status code, and the raw response body.
 */
public class Error {
    private String message;
    private int code;
    private String response;

    public Error() {
    }

    /**
     * Keeps the raw body of an HTTP error as the response, for the controllers to parse.
     */
    public Error(String response) {
        // message starts out equal to the raw body, so there is text to show before a parsed
        // message replaces it. code stays 0 until it is set.
        this.response = response;
        this.message = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "Error{message='" + message + "', code=" + code + ", response='" + response + "'}";
    }
}
