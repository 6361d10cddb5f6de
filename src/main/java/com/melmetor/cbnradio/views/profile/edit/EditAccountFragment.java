/*
 * Shows a single email field with a send button for the account edit screen; the button stays
 * disabled and grey until the trimmed text is non-empty. Pressing it pops this screen off the back
 * stack when the email passes Utilities.isEmailIdValid, or else shows an error on the wrapping
 * TextInputLayout. Every text change reruns nullCheck, which refreshes the button state and clears
 * a shown error once the email becomes valid. Touches on the two scroll containers hide the soft
 * keyboard, and the host activity must implement IPlayerView, which is asked to hide the keyboard
 * when the view is torn down.
 */
package com.melmetor.cbnradio.views.profile.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.views.BaseFragment;
import com.google.android.material.textfield.TextInputLayout;

public class EditAccountFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private EditText etEmail;

    private TextInputLayout tilEmail;

    private CircularProgressButton btnSend;

    /**
     * Host activity, cast in onAttach and cleared in onDetach, so it is only usable while the
     * fragment is attached.
     */
    private IPlayerView mCallback;

    public static EditAccountFragment newInstance() {

        EditAccountFragment fragment = new EditAccountFragment();
        // An empty Bundle is attached so getArguments() returns non-null, although no arguments
        // are read.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a ClassCastException if the host activity does not implement
        // IPlayerView.
        try {
            mCallback = (IPlayerView ) context;


        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_edit_account, container, false);
        // Returning true consumes the touch, so the container does not pass it on; the keyboard is
        // hidden only when some view in the activity holds focus, because the window token comes
        // from that view.
        view.findViewById(R.id.sv_content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                return true;
            }
        });
        // The same keyboard-hiding handler is set on the second container, so tapping either area
        // dismisses the keyboard.
        view.findViewById(R.id.sv_content1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                return true;
            }
        });
        ImageView ivBack = view.findViewById(R.id.iv_back);
        etEmail = view.findViewById(R.id.et_email_create);
        tilEmail = view.findViewById(R.id.email_wrapper);
        btnSend = view.findViewById(R.id.btn_send);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        btnSend.setOnClickListener(this);
        etEmail.addTextChangedListener(this);
        // Sets the initial button state once btnSend and etEmail are bound, so an empty field
        // starts with a disabled button.
        nullCheck();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on mCallback from onAttach; onDestroyView runs before onDetach, so it is still
        // set here.
        mCallback.hideKeyBoard();
    }

    @Override
    public void onClick(View view) {
        if (getActivity() == null) {
            return;
        }
        if (view.getId() == R.id.btn_send) {
            if (Utilities.isEmailIdValid(etEmail.getText().toString().trim())) {
                // getFragmentManager returns null when the fragment is detached, and popping is
                // skipped in that case.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStackImmediate();
                }
            }
            if (!Utilities.isEmailIdValid(etEmail.getText().toString().trim())) {
                tilEmail.setError("Enter valid email");
            }
        }
    }

    @Override
    public void onAlertDialogClickListener(boolean isButton1Pressed) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after each edit, so the button and the error always reflect the current text.
        nullCheck();
    }

    private void nullCheck() {
        boolean isEnabled = false;
        // Only emptiness is checked here, not format: "x" enables the button, while "   " trims to
        // length 0 and keeps it disabled.
        if (etEmail.getText().toString().trim().length() > 0) {
            isEnabled = true;
        }
        // Violet marks the enabled state and button_disabled the disabled one; no change is made
        // before a context is available.
        if (isEnabled && btnSend != null && getContext() != null) {
            btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorViolet));
        } else {
            if (btnSend != null && getContext() != null) {
                btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_disabled));
            }

        }
        if (btnSend != null && getContext() != null) {
            btnSend.setEnabled(isEnabled);
        }
        // Only clears the error; the error is set only from onClick, so typing an invalid address
        // never shows it by itself.
        if (Utilities.isEmailIdValid(etEmail.getText().toString().trim())) {
            tilEmail.setError(null);
        }
    }
}
