/*
 * Replaces Robolectric's startForeground for every Service in these tests. An id of 0 is handled
 * here instead of by the default shadow, and any other id goes to ShadowService unchanged.
 */
package com.melmetor.cbnradio;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * Host part (named in robolectric.properties): Android's activity manager takes a foreground id of 0 as
 * leaving the foreground, keeping the notification, and looks at the notification only for other ids.
 */
@Implements(Service.class)
public class ShadowForegroundService extends ShadowService {
    @Implementation
    @Override
    protected void startForeground(int id, Notification notification) throws Exception {
        if (id == 0) {
            // false keeps the notification posted while the service leaves the foreground.
            stopForeground(false);
        } else {
            super.startForeground(id, notification);
        }
    }
}
