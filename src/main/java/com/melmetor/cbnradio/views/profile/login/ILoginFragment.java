/*
 * Callback the login screen receives with the login's response model.
 */
package com.melmetor.cbnradio.views.profile.login;

import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.LoginResponseModel;

/**
 * Login result.
 */
public interface ILoginFragment extends IBaseView {
    void userLoggedIn(LoginResponseModel responseData);
}
