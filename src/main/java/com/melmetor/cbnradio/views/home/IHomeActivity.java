/*
 * A view contract whose one call, showHome, displays the home screen.
 */
package com.melmetor.cbnradio.views.home;

public interface IHomeActivity {
    void showHome();
}
