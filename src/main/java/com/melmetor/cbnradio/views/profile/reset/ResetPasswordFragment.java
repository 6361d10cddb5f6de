/*
 * Screen where the user enters an email to request a password reset. Each text change runs
 * nullCheck, which enables the send button when the field is non-blank and clears the field error
 * once the address is valid. Tapping send validates the trimmed text and hands it to
 * ResetPasswordController. The controller answers through onError, which shows a dialog, or
 * resetMailSent, which swaps in ResetPasswordSuccessFragment. onAttach must run before
 * onCreateView, because it creates the controller and the IPlayerView callback that view setup
 * uses.
 */
package com.melmetor.cbnradio.views.profile.reset;

import android.content.Context;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.views.BaseFragment;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener, TextWatcher, IResetPasswordFragment {

    private TextInputLayout tilEmail;
    private EditText etEmail;

    /**
     * Created in onAttach with this fragment as its view, so its results come back to onError and
     * resetMailSent.
     */
    private ResetPasswordController resetPasswordController;
    /**
     * The host activity seen as IPlayerView; set in onAttach and cleared in onDetach.
     */
    private IPlayerView mCallback;
    private CircularProgressButton btnSend;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static ResetPasswordFragment newInstance() {
        ResetPasswordFragment registerFragment;
        registerFragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        registerFragment.setArguments(args);
        return registerFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A new controller is built on every attach, bound to that attach's context.
            resetPasswordController = new ResetPasswordController(this, context);

            // Throws ClassCastException when the host does not implement IPlayerView, and the
            // catch rethrows it with the host's description.
            mCallback = (IPlayerView) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null; // => avoid leaking

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so the controller and fields
        // survive when the activity is recreated.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);

        View sv = view.findViewById(R.id.sv_content1);
        // A touch on the content hides the soft keyboard if some view has focus; returning true
        // consumes the event.
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);

                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                .getWindowToken(), 0);
                    }
                }
                return true;
            }
        });

        ImageView ivBack = view.findViewById(R.id.iv_back);
        etEmail = view.findViewById(R.id.et_email);
        tilEmail = view.findViewById(R.id.email_wrapper);
        btnSend = view.findViewById(R.id.btn_send);

        btnSend.setOnClickListener(this);

        etEmail.addTextChangedListener(this);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });

        btnSend.setInitialCornerRadius(getResources().getDimension(R.dimen.button_corner_radius));

        // Sets the initial button state from the field, so an empty field starts with a disabled,
        // grey button.
        nullCheck();
        // Relies on mCallback, which onAttach has already set.
        mCallback.hideKeyBoard();

        String screenSubSection = getString(R.string.screen_Home);
        // Builds the analytics path Home, Login and ResetPassword in steps; the full three-level
        // path is passed for both of the last two arguments.
        String screenSubSection2 = getString(R.string.screen_sub_sec, getString(R.string.screen_Home), getString(R.string.screen_Login));
        String screenSubSection3 = getString(R.string.screen_sub_sec_two, getString(R.string.screen_Home), getString(R.string.screen_Login), getString(R.string.screen_ResetPassword));

        updateScreenNameToAnalytics(getString(R.string.screen_ResetPassword), screenSubSection, screenSubSection2, screenSubSection3,screenSubSection3);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears any loader left over from a request that was running when the screen was left.
        hideLoader();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCallback.hideKeyBoard();
    }

    @Override
    public void onAlertDialogClickListener(boolean isNeedToFinish) {

    }

    @Override
    public void onClick(View view) {
        if (getActivity() != null) {
            switch (view.getId()) {
                case R.id.btn_send:
                    // The trimmed text is used for both the check and the request, so surrounding
                    // spaces never reach the server; a valid address sends the request and an
                    // invalid one sets the field error.
                    if (Utilities.isEmailIdValid(etEmail.getText().toString().trim())) {
                        resetPasswordController.resetPassword(etEmail.getText().toString().trim());
                    }

                    if (!Utilities.isEmailIdValid(etEmail.getText().toString().trim())) {
                        tilEmail.setError("Enter valid email");
                    }
                    break;
                default:
                    //Do nothing
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        nullCheck();
    }


    private void nullCheck() {
        // Enabling depends only on non-blank text, not on validity; for example "abc" enables the
        // button, and tapping it shows "Enter valid email".
        boolean isButtonEnabled = etEmail.getText().toString().trim().length() > 0;

        // The btnSend and context checks keep this safe to call while the view is not inflated or
        // the fragment is detached.
        if (isButtonEnabled && btnSend != null && getContext() != null) {
            btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorViolet));
        } else if (btnSend != null && getContext() != null) {
            btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_disabled));
        }

        if (btnSend != null && getContext() != null) {
            btnSend.setEnabled(isButtonEnabled);
        }

        // The error is cleared only when the text becomes valid, so an error set by a send tap
        // stays until then.
        if (Utilities.isEmailIdValid(etEmail.getText().toString().trim())) {
            tilEmail.setError(null);
        }
    }

    @Override
    public void onError(String message) {
        if (getActivity() != null) {
            hideLoader();
            // An empty message is replaced with a fallback prompt. The dialog cannot be cancelled
            // by touch, and every way of closing it hides the loader again.
            new AlertDialog.Builder(getActivity(), R.style.Theme_AppTheme_DialogTheme).setTitle(getString(R.string.alert_error)).setMessage
                    (message.length()>0 ? message : "Please check the email you entered.").setCancelable(false).setNegativeButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hideLoader();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    hideLoader();
                }
            }).show();
        }
    }

    @Override
    public void resetMailSent() {
        // If the response arrives after the fragment has left its activity, no navigation happens.
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment resetPasswordFragment = ResetPasswordSuccessFragment.newInstance();


            // commitAllowingStateLoss lets the replace run even after the activity has saved its
            // state, but the change may then be lost if that state is restored.
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, resetPasswordFragment,
                            ResetPasswordSuccessFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }
}
