/*
 * Controller contract for a password change, called with the session's auth cookie, the old
 * password and the new one.
 */
package com.melmetor.cbnradio.views.profile.changepassword;

import com.melmetor.cbnradio.interfaces.IBaseController;

/**
 * Changes the logged-in user's password.
 */
public interface IChangePasswordController extends IBaseController {
    void changePassword(String authCookie, String oldPassword, String newPassword);
}
