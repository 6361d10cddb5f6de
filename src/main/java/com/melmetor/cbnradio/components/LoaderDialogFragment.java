/*
 * Builds a plain Dialog whose only content is a ProgressBar, with a transparent window so only the
 * spinner shows over the screen.
 */
package com.melmetor.cbnradio.components;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A modal progress spinner shown while a service call runs; it cannot be cancelled by the user.
 */
public class LoaderDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calling setCancelable on the fragment, not on the dialog, blocks the back key and
        // outside taps.
        setCancelable(false);
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(new ProgressBar(requireContext()));
        // getWindow may return null, so the background is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
