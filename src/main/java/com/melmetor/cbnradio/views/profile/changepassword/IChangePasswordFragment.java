/*
 * Callback the change-password screen receives once the new password is stored.
 */
package com.melmetor.cbnradio.views.profile.changepassword;

import com.melmetor.cbnradio.interfaces.IBaseView;

/**
 * Password change result.
 */
public interface IChangePasswordFragment extends IBaseView {
    void passwordUpdated();
}
