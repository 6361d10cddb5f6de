/*
 * Stand-in for the Appboy (Braze) SDK, which no registry serves: it keeps what it is told and sends
 * nothing anywhere.
 */
package com.appboy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Appboy {
    private static Appboy instance;

    private final List<String> customEvents = new ArrayList<>();
    private String userId;

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    public void logCustomEvent(String eventName) {
        customEvents.add(eventName);
    }

    public void changeUser(String userId) {
        this.userId = userId;
    }
}
