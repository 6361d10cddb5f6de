/*
 * Shows the success screen for a sent reset mail and also builds that screen for other fragments.
 * successView inflates the success layout, sets a message from a string resource id and wires the
 * done button to the activity's back handling.
 */
package com.melmetor.cbnradio.views.profile.reset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melmetor.cbnradio.R;

/**
 * Says that the password reset mail was sent; its button takes the user back.
 */
public class ResetPasswordSuccessFragment extends Fragment {

    public static ResetPasswordSuccessFragment newInstance() {
        return new ResetPasswordSuccessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return successView(this, inflater, container, R.string.reset_mail_sent);
    }

    /**
     * The success layout with the given message, whose button goes back as the back key does.
     */
    public static View successView(Fragment fragment, LayoutInflater inflater, ViewGroup container, int message) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_success_message, container, false);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        // The activity is looked up with requireActivity at tap time, so a tap after the fragment
        // has left its activity throws.
        view.findViewById(R.id.btn_done).setOnClickListener(v -> fragment.requireActivity().onBackPressed());
        return view;
    }
}
