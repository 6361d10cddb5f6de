/*
 * Controller contract for registration, called with the new user's first and last name, email and
 * password.
 */
package com.melmetor.cbnradio.views.profile.create;

import com.melmetor.cbnradio.interfaces.IBaseController;

/**
 * Registers a new user.
 */
public interface ICreateProfileController extends IBaseController {
    void register(String firstName, String lastName, String email, String password);
}
