/*
 * Presents a sign-up form with first name, last name, email, password, confirmation and an
 * agreement checkbox, and passes valid input to a CreateProfileController. Every text edit and
 * checkbox toggle runs nullCheck, which enables the send button only when all fields are non-blank
 * and the box is ticked, and which clears field errors once their rules are met. Tapping send logs
 * an analytics event, sets errors on failing fields and calls register only when every rule
 * passes. The onError and userRegistered callbacks each log an outcome event and show a dialog.
 */
package com.melmetor.cbnradio.views.profile.create;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.analytics.EventNames;
import com.melmetor.cbnradio.analytics.EventValues;
import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.models.RegisteredUser;
import com.melmetor.cbnradio.views.BaseFragment;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Objects;

public class CreateProfileFragment extends BaseFragment implements View.OnClickListener, TextWatcher,
        ICreateProfileFragment {

    private EditText etEmail, etFirstName, etLastName, etPassword, etConfirm;
    private TextInputLayout tilFirstName, tilLastName, tilEmail, tilConfirm, tilPassword;
    /**
     * Host activity, cast in onAttach and cleared in onDetach; used here only to hide the
     * keyboard.
     */
    private IPlayerView mCallback;
    private CircularProgressButton btnSend;
    /**
     * Built in onAttach with this fragment as its view, so it exists before the view and its send
     * button, and so before any click can reach onClick.
     */
    private CreateProfileController createProfileController;
    private AppCompatCheckBox appCompatCheckBox;

    /**
     * The flag goes into the arguments bundle rather than a field, because the framework keeps
     * arguments when it recreates the fragment.
     */
    public static CreateProfileFragment newInstance(boolean isFromPlayer) {
        CreateProfileFragment createProfileFragment = new CreateProfileFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_FROM_PLAYER", isFromPlayer);
        createProfileFragment.setArguments(args);
        return createProfileFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails with ClassCastException when the host doesn't implement IPlayerView, so later
            // uses of mCallback can rely on the cast having held.
            mCallback = (IPlayerView) context;
            createProfileController = new CreateProfileController(this, context);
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps this instance across configuration changes, but the view hierarchy is still
        // rebuilt, so every view field below is bound again on each call.
        setRetainInstance(true);
        View fragmentLayout = inflater.inflate(R.layout.fragment_create_profile, container, false);
        // Any touch on the scroll area hides the soft keyboard of whichever view has focus.
        fragmentLayout.findViewById(R.id.sv_content1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                }
                // Returning false leaves the touch to the view, so the form still scrolls.
                return false;
            }
        });
        ImageView btnCreate = fragmentLayout.findViewById(R.id.iv_back);
        etEmail = fragmentLayout.findViewById(R.id.et_email_create);
        etFirstName = fragmentLayout.findViewById(R.id.et_create_first_name);
        etLastName = fragmentLayout.findViewById(R.id.et_create_last_name);
        etPassword = fragmentLayout.findViewById(R.id.et_create_password);
        etConfirm = fragmentLayout.findViewById(R.id.et_create_confirm_password);
        tilFirstName = fragmentLayout.findViewById(R.id.first_name_wrapper);
        tilLastName = fragmentLayout.findViewById(R.id.last_name_wrapper);
        tilEmail = fragmentLayout.findViewById(R.id.email_wrapper);
        tilConfirm = fragmentLayout.findViewById(R.id.confirm_wrapper);
        tilPassword = fragmentLayout.findViewById(R.id.password_wrapper);
        btnSend = fragmentLayout.findViewById(R.id.btn_send);
        appCompatCheckBox = fragmentLayout.findViewById(R.id.cb_agree);
        TextView textView = fragmentLayout.findViewById(R.id.tv_agreement);
        // The offsets used in the setSpan calls below are character positions in this exact text,
        // so any change to the wording means recomputing them.
        Spannable spannableString = Spannable.Factory.getInstance()
                .newSpannable("I agree to the privacy policy and terms of service");

        ClickableSpan firstClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://broadcaster.example/privacy-statement"));
                startActivity(browserIntent);
            }
        };
        spannableString.setSpan(firstClickableSpan, 15, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan lastClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://broadcaster.example/terms-of-use-agreement"));
                startActivity(browserIntent);
            }
        };
        spannableString.setSpan(lastClickableSpan, 0, 15,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offset 34 starts "terms of service", after " and " at 29 to 33, and the span runs to the
        // text's end at 50.
        spannableString.setSpan(lastClickableSpan, 34, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod lets taps on the text reach the ClickableSpan onClick methods;
        // without it the links would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The agreement is one of the button's conditions, so each toggle re-evaluates it.
        appCompatCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            nullCheck();
        });
        // The back arrow hands off to the activity's own back handling.
        btnCreate.setOnClickListener(v -> Objects.requireNonNull(getActivity()).onBackPressed());

        //Set Typeface
        if (getContext() != null) {
            tilPassword.setTypeface(ResourcesCompat.getFont(getContext(), R.font.proximasoft_regular));
            tilConfirm.setTypeface(ResourcesCompat.getFont(getContext(), R.font.proximasoft_regular));
        }

        // All five fields share this fragment as their watcher, so any edit runs nullCheck through
        // afterTextChanged.
        btnSend.setOnClickListener(this);
        etEmail.addTextChangedListener(this);
        etFirstName.addTextChangedListener(this);
        etLastName.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        etConfirm.addTextChangedListener(this);

        //Button enable disable
        nullCheck();

        //Firebase Analytics
        String sectionName = getString(R.string.screen_Home);
        String subSec = getString(R.string.screen_sub_sec, getString(R.string.screen_Home), getString(R.string.screen_Login));
        String subSec2 = getString(R.string.screen_sub_sec_two, getString(R.string.screen_Home), getString(R.string.screen_Login), getString(R.string.screen_CreateProfile));
        String screenName = getString(R.string.screen_CreateProfile);
        // subSec2 is passed for both of the last two section levels.
        updateScreenNameToAnalytics(screenName, sectionName, subSec, subSec2, subSec2);
        return fragmentLayout;
    }

    @Override
    public void onError(String error) {
        // A reply that arrives after the host is gone has no screen to show it on.
        if (getActivity() == null)
            return;
        // Logs a registration-failed event with the same screen path that onCreateView reports.
        ArrayList<String> eventDataList = new ArrayList<>();
        eventDataList.add(EventValues.MyCBN_Registration_Failed);
        String sectionName = getString(R.string.screen_Home);
        String subSec = getString(R.string.screen_sub_sec, getString(R.string.screen_Home), getString(R.string.screen_Login));
        String subSec2 = getString(R.string.screen_sub_sec_two, getString(R.string.screen_Home), getString(R.string.screen_Login), getString(R.string.screen_CreateProfile));
        String screenName = getString(R.string.screen_CreateProfile);
        String resultVal = "Title";

        CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(), screenName, sectionName, subSec,
                subSec2, subSec2, resultVal, EventNames.Sign_up, eventDataList);

        if (getActivity() != null) {
            hideLoader();
            // The dialog can't be dismissed by back or outside taps. An empty error string falls
            // back to a fixed message, and both the OK button and a cancel call hideLoader.
            new AlertDialog.Builder(getActivity(), R.style.Theme_AppTheme_DialogTheme)
                    .setTitle(getString(R.string.alert_error))
                    .setMessage(error.length() > 0 ? error : "Unable to create account")
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.alert_ok), (dialog, which) -> hideLoader())
                    .setOnCancelListener(dialog -> {
                        hideLoader();
                    })
                    .show();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideLoader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mCallback is still set here, because onDestroyView runs before onDetach, which is where
        // it is nulled.
        mCallback.hideKeyBoard();
    }

    @Override
    public void onClick(View view) {
        // getString and the analytics call both need an attached activity.
        if (getActivity() == null) {
            return;
        }
        if (view.getId() == R.id.btn_send) {
            ArrayList<String> eventDataList = new ArrayList<>();
            eventDataList.add(EventValues.MyCBN_Registration_Start);
            String sectionName = getString(R.string.screen_Home);
            String subSec = getString(R.string.screen_sub_sec, getString(R.string.screen_Home), getString(R.string.screen_Login));
            String subSec2 = getString(R.string.screen_sub_sec_two, getString(R.string.screen_Home), getString(R.string.screen_Login), getString(R.string.screen_CreateProfile));
            String screenName = getString(R.string.screen_CreateProfile);
            String resultVal = "Title";

            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(), screenName, sectionName, subSec,
                    subSec2, subSec2, resultVal, EventNames.Sign_up, eventDataList);

            // All values are trimmed, so a field holding only spaces counts as empty.
            String mfirstName = etFirstName.getText().toString().trim();
            String mlastName = etLastName.getText().toString().trim();
            String mEmail = etEmail.getText().toString().trim();
            String mPassword = etPassword.getText().toString().trim();
            String mConfirmPassword = etConfirm.getText().toString().trim();

            if (!Utilities.isEmailIdValid(mEmail)) {
                tilEmail.setError("Enter valid Email");
            }
            if (mfirstName.length() == 0) {
                tilFirstName.setError("Enter your first name");
            }
            // For an empty first name both checks match, and the later minimum-length message is
            // the one left shown; the password checks below behave the same way.
            if (mfirstName.length() < 3) {
                tilFirstName.setError("First name should contain minimum 3 characters");
            }
            if (mlastName.length() == 0) {
                tilLastName.setError("Enter your last name");
            }
            if (mPassword.length() == 0) {
                tilPassword.setError("Enter your password");
            }
            if (mPassword.length() < 7) {
                tilPassword.setError("Password should contain minimum 7 characters");
            }
            if (!mConfirmPassword.equals(mPassword)) {
                tilConfirm.setError("The specified password do not match");
            }
            // Mirrors the error checks above: more than 6 means at least 7, and more than 2 means
            // at least 3. So register runs only in a pass that set no error.
            if (Utilities.isEmailIdValid(mEmail) && mPassword.length() > 6 && mConfirmPassword.equals(mPassword)
                    && mfirstName.length() > 2 && mlastName.length() > 0) {
                createProfileController.register(mfirstName, mlastName, mEmail, mPassword);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only this watcher hook does work, since the edit is complete by the time it runs.
        nullCheck();
    }

    /**
     * Enables the button only when all five trimmed fields are non-empty and the box is ticked;
     * for example, a last name of one space keeps it disabled. It then clears each field's error
     * once that field meets its submit rule from onClick. It never sets errors, so messages
     * disappear while the user types but never appear early.
     */
    private void nullCheck() {
        boolean isEnabled = false;
        if (((etPassword.getText().toString().trim().length() > 0)
                && (etConfirm.getText().toString().trim().length() > 0)
                && (etEmail.getText().toString().trim().length() > 0)
                && (etFirstName.getText().toString().trim().length() > 0)
                && (etLastName.getText().toString().trim().length() > 0)
                && appCompatCheckBox.isChecked())) {
            isEnabled = true;
        }

        // The null checks on the button and the context guard against an unbound button or a
        // fragment that is no longer attached.
        if (isEnabled && btnSend != null && getContext() != null) {
            btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorViolet));
        } else if (btnSend != null && getContext() != null) {
            btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_disabled));
        }

        if (btnSend != null && getContext() != null) {
            btnSend.setEnabled(isEnabled);
        }

        if (Utilities.isEmailIdValid(etEmail.getText().toString().trim())) {
            tilEmail.setError(null);
        }

        if ((etPassword.getText().toString().trim().length() > 6)) {
            tilPassword.setError(null);
        }

        // Two empty password fields count as matching, so the confirm error clears in that case
        // too.
        if (etConfirm.getText().toString().trim().equals(etPassword.getText().toString().trim())) {
            tilConfirm.setError(null);
        }

        if (etFirstName.getText().toString().trim().length() > 2) {
            tilFirstName.setError(null);
        }

        if (etLastName.getText().toString().trim().length() > 0) {
            tilLastName.setError(null);
        }
    }

    @Override
    public void userRegistered(RegisteredUser registeredUser) {
        if (getActivity() == null) {
            return;
        }
        ArrayList<String> eventDataList = new ArrayList<>();
        // Logs a registration-success event with the same screen path as the other events.
        eventDataList.add(EventValues.MyCBN_Registration_Success);
        String sectionName = getString(R.string.screen_Home);
        String subSec = getString(R.string.screen_sub_sec, getString(R.string.screen_Home), getString(R.string.screen_Login));
        String subSec2 = getString(R.string.screen_sub_sec_two, getString(R.string.screen_Home), getString(R.string.screen_Login),
                getString(R.string.screen_CreateProfile));
        String screenName = getString(R.string.screen_CreateProfile);
        String resultVal = "Title";

        CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(), screenName, sectionName, subSec,
                subSec2, subSec2, resultVal, EventNames.Sign_up, eventDataList);

        mCallback.hideKeyBoard();
        btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_disabled));
        btnSend.revertAnimation();
        // Each setText fires afterTextChanged, so nullCheck runs again and leaves the button
        // disabled now that the fields are empty.
        etFirstName.setText("");
        etLastName.setText("");
        etEmail.setText("");
        etPassword.setText("");
        etConfirm.setText("");
        // The dialog can't be dismissed by back or outside taps. Its OK button pops the top back
        // stack entry immediately.
        new AlertDialog.Builder(getActivity(), R.style.Theme_AppTheme_DialogTheme)
                .setTitle(getString(R.string.alert_success))
                .setMessage("Account created successfully. A mail has been sent to you for confirmation.")
                .setCancelable(false)
                .setNegativeButton(getString(R.string.alert_ok), (dialog, which) ->
                        getActivity().getSupportFragmentManager().popBackStackImmediate())
                .setOnCancelListener(dialog -> {
                    hideLoader();
                })
                .show();
    }

    @Override
    public void onAlertDialogClickListener(boolean value) {
    }

}
