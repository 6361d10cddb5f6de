/*
 * Controller contract for a password reset, called with the account's email address.
 */
package com.melmetor.cbnradio.views.profile.reset;

import com.melmetor.cbnradio.interfaces.IBaseController;

/**
 * Asks the server to mail a password reset.
 */
public interface IResetPasswordController extends IBaseController {
    void resetPassword(String email);
}
