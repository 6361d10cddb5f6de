/*
 * Checks that GlideApp.with on the application returns a GlideRequests, the app's own request
 * manager type.
 */
package com.melmetor.cbnradio.helpers;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {
    @Test
    public void glideHandsOutTheAppsRequestManager() {
        assertTrue(GlideApp.with(RuntimeEnvironment.getApplication()) instanceof GlideRequests);
    }
}
