/*
 * Callback the registration screen receives with the RegisteredUser that registration returned.
 */
package com.melmetor.cbnradio.views.profile.create;

import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.RegisteredUser;

/**
 * Registration result.
 */
public interface ICreateProfileFragment extends IBaseView {
    void userRegistered(RegisteredUser registeredUser);
}
