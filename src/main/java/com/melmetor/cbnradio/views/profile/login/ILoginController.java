/*
 * Controller contract for login; its one method, register, takes the username and the password.
 */
package com.melmetor.cbnradio.views.profile.login;

import com.melmetor.cbnradio.interfaces.IBaseController;

/**
 * Logs a user in with email and password.
 */
public interface ILoginController extends IBaseController {
    void register(String username, String password);
}
