/*
 * Shows the shared success screen with the password-changed message. The layout, the message and
 * the back-acting button all come from ResetPasswordSuccessFragment.successView, so both success
 * screens look and behave alike.
 */
package com.melmetor.cbnradio.views.profile.changepassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.views.profile.reset.ResetPasswordSuccessFragment;

/**
 * Says that the password was changed; its button takes the user back.
 */
public class ChangePasswordSuccessFragment extends Fragment {

    /**
     * Takes no arguments, so there is nothing to put in a bundle.
     */
    public static ChangePasswordSuccessFragment newInstance() {
        return new ChangePasswordSuccessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ResetPasswordSuccessFragment.successView(this, inflater, container, R.string.password_changed);
    }
}
