/*
 * Callback the reset screen receives once the reset mail is sent.
 */
package com.melmetor.cbnradio.views.profile.reset;

import com.melmetor.cbnradio.interfaces.IBaseView;

/**
 * Password reset result.
 */
public interface IResetPasswordFragment extends IBaseView {
    void resetMailSent();
}
