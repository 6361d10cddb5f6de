/*
 * Login screen that checks an email and password, hands them to LoginController, and reacts to its
 * callbacks through ILoginFragment and the base error handler. The send button is enabled once
 * both trimmed fields are non-empty. Pressing it logs an analytics event, and a request starts
 * only for a valid email plus a password of at least seven characters, while each failing field
 * gets its own error. Links replace this fragment in R.id.fragment_container with the
 * create-profile or reset-password screen. On success the user id and access token are saved,
 * analytics and the host IPlayerView are told, and the screen closes through the activity's back
 * handling.
 */
package com.melmetor.cbnradio.views.profile.login;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.analytics.EventNames;
import com.melmetor.cbnradio.analytics.EventValues;
import com.melmetor.cbnradio.helpers.NotificationHelper;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.models.LoginResponseModel;
import com.melmetor.cbnradio.views.BaseFragment;
import com.melmetor.cbnradio.views.profile.create.CreateProfileFragment;
import com.melmetor.cbnradio.views.profile.reset.ResetPasswordFragment;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class LoginFragment extends BaseFragment implements View.OnClickListener, TextWatcher, ILoginFragment {

    private EditText etEmail;

    private EditText etPassword;
    
    private TextInputLayout tilEmail;

    private TextInputLayout tilPassword;

    /**
     * Enabled and coloured by nullCheck from the current field contents.
     */
    private CircularProgressButton btnSend;

    private IPlayerView mCallback;

    /**
     * Read from the arguments in onCreate and passed to CreateProfileFragment and to
     * mCallback.loggedIn, so the caller's origin carries through navigation and login.
     */
    private boolean isFromPlayer;

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static String IS_FROM_PLAYER = "IS_FROM_PLAYER";

    /**
     * Created in onAttach with this fragment as its view, so it exists before any click can call
     * register.
     */
    private LoginController loginController;

    public static LoginFragment newInstance(boolean isFromPlayer) {

        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_FROM_PLAYER, isFromPlayer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast throws if the host does not implement IPlayerView, and the controller is
            // built only when the cast succeeds.
            mCallback = (IPlayerView)context;
            loginController = new LoginController(this, context);

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both pause and resume call hideLoader, whatever state a login request is in.
        hideLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideLoader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isFromPlayer keeps its default of false.
        if (getArguments() != null) {
            isFromPlayer = getArguments().getBoolean(IS_FROM_PLAYER);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Consumes every touch on the container and hides the keyboard only when some view has
        // focus, since its window token is needed.
        view.findViewById(R.id.sv_content1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                }
                return true;
            }
        });

        ImageView ivBack = view.findViewById(R.id.iv_back);

        etEmail = view.findViewById(R.id.et_email);
        etPassword = view.findViewById(R.id.et_password);

        tilEmail = view.findViewById(R.id.email_wrapper);
        tilPassword = view.findViewById(R.id.password_wrapper);
        // The font is applied only when a context is available; otherwise password_wrapper keeps
        // its layout typeface.
        if(getContext()!=null) {
            tilPassword.setTypeface(ResourcesCompat.getFont(getContext(), R.font.proximasoft_regular));
        }
        TextView tvCreateProfile = view.findViewById(R.id.tv_create_profile);

        TextView
        tvForgotPassword = view.findViewById(R.id.tv_forgot_password);
        btnSend = view.findViewById(R.id.btn_send);
        tvCreateProfile.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        etEmail.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        // The back arrow delegates to the activity's back handling, the same path userLoggedIn
        // uses to close the screen.
        ivBack.setOnClickListener(v -> getActivity().onBackPressed());
        btnSend.setInitialCornerRadius(getResources().getDimension(R.dimen.button_corner_radius));
        // Sets the initial button state once both fields and btnSend are bound.
        nullCheck();
        // Reports the Login screen name together with Home/Login section strings built from
        // screen_sub_sec.
        updateScreenNameToAnalytics(getString(R.string.screen_Login),
                getString(R.string.screen_Home),
                getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                        getString(R.string.screen_Login)),
                getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                        getString(R.string.screen_Login)),
                getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                        getString(R.string.screen_Login)));
        TextView textView =  view.findViewById(R.id.tv_build);
        textView.setText("V: 2.4");
        return view;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard only while the input method is accepting text and some view in the
        // activity has focus.
        if(getActivity()!=null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isAcceptingText()) { // verify if the soft keyboard is open
              Boolean focus = getActivity().getCurrentFocus()!= null;
              if(focus){
                  imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
              }

            }
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (getActivity() == null) {
            return;
        }
        // Both links replace this fragment in fragment_container; no addToBackStack call is made
        // here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (view.getId() == R.id.tv_create_profile) {
            CreateProfileFragment fragment = CreateProfileFragment.newInstance(isFromPlayer);
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment,
                    CreateProfileFragment.class.getSimpleName()).commit();
            // The analytics list names the clicked link, followed by the Stations value.
            ArrayList<String> list = new ArrayList<>();
            list.add("Create Profile");
            list.add(EventValues.Stations);
            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(),
                    getString(R.string.screen_Login),
                    getString(R.string.screen_Home),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    EventValues.Title, EventNames.NavigationClick, list);
        } else if (view.getId() == R.id.tv_forgot_password) {
            ResetPasswordFragment fragment = ResetPasswordFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment,
                    ResetPasswordFragment.class.getSimpleName()).commit();
            ArrayList<String> list = new ArrayList<>();
            list.add("Forgot Password");
            list.add(EventValues.Stations);
            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(),
                    getString(R.string.screen_Login),
                    getString(R.string.screen_Home),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    EventValues.Title, EventNames.NavigationClick, list);
        } else if (view.getId() == R.id.btn_send) {
            // The login-start event is logged on every press, before validation and whether or not
            // a request is sent.
            ArrayList<String> list = new ArrayList<>();
            list.add(EventValues.MyCBN_Login_Start);
            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(),
                    getString(R.string.screen_Login),
                    getString(R.string.screen_Home),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    "Title", EventNames.Login, list);
            String email = etEmail.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            if (Utilities.isEmailValid(etEmail.getText().toString().trim())
                    && etPassword.getText().toString().trim().length() != 0
                    && etPassword.getText().toString().trim().length() >= 7) {
                loginController.register(etEmail.getText().toString().trim(),
                        etPassword.getText().toString().trim());
            }
            // Checked apart from the block above, so an invalid email and a short password both
            // show their errors on a single press.
            if (!Utilities.isEmailValid(etEmail.getText().toString().trim())) {
                tilEmail.setError("Enter valid Email");
                mCallback.hideKeyBoard();
            }
            // Uses the trimmed password, so surrounding spaces do not count toward the seven
            // characters.
            if (password.length() < 7) {
                tilPassword.setError("Password must contain minimum 7 characters");
                mCallback.hideKeyBoard();
            }
        }
    }

    @Override
    public void onAlertDialogClickListener(boolean isButton1Pressed) {

    }

    @Override
    public void onError(String errorMessage) {
        // Called with a localized message from LoginController; it logs a login-failed event,
        // hides the loader and shows a dialog whose OK button and cancel listener both hide the
        // loader again.
        if (getActivity() != null) {
            ArrayList<String> list = new ArrayList<>();
            list.add(EventValues.MyCBN_Login_Failed);
            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(),
                    getString(R.string.screen_Login),
                    getString(R.string.screen_Home),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    "Title", EventNames.Login, list);
            hideLoader();
            // An empty message is replaced by a generic credentials message, and the dialog cannot
            // be dismissed by tapping outside it.
            new AlertDialog.Builder(getActivity(),
                    R.style.Theme_AppTheme_DialogTheme)
                    .setTitle(getString(R.string.alert_error))
                    .setMessage(errorMessage.length() <= 0 ? "Unable to login. Please check your login credentials." : errorMessage)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.alert_ok), (dialog, which) -> hideLoader())
                    .setOnCancelListener(dialogInterface -> hideLoader()).show();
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
        // Both fields share this watcher, so editing either one updates the button state and the
        // errors.
        nullCheck();
    }

    private void nullCheck() {
        boolean isEnabled = false;
        // Both trimmed fields only need to be non-empty: "a" and "b" enable the button, even
        // though neither would pass the checks in onClick.
        if (etPassword.getText().toString().trim().length() > 0 && etEmail.getText().toString().trim().length() > 0) {
            isEnabled = true;
        }
        if (isEnabled && btnSend != null && getContext() != null) {
            btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_gradient_end_color));
        } else {
            if (btnSend != null && getContext() != null) {
                btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_disabled));
            }

        }
        // Skipped before a context exists, which leaves the button's current enabled state
        // unchanged.
        if (btnSend != null && getContext() != null) {
            btnSend.setEnabled(isEnabled);
        }
        // Errors are only cleared here, never set; onClick sets them, and each one clears as soon
        // as its field becomes acceptable.
        if (Utilities.isEmailValid(etEmail.getText().toString().trim())) {
            tilEmail.setError(null);
        }
        if(etPassword.getText().toString().trim().length() >= 7){
            tilPassword.setError(null);
        }
    }


    @Override
    public void userLoggedIn(LoginResponseModel responseData) {
        // Nothing is saved or reported if the fragment is already detached when the reply arrives.
        if (getActivity() != null) {
            String userId = responseData.getContactId();
            // The contact id is saved as the user id here, while LoginController stores it as the
            // user name after this method returns.
            PreferenceManager.getInstance(getContext()).saveUserId(userId);
            CBNFireBaseAnalytics.setUserPropertyLoginStatusAnalytics(
                    getActivity(), "logged_in", userId
            );
            ArrayList<String> list = new ArrayList<>();
            list.add(EventValues.MyCBN_Login_Success);
            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(),
                    getString(R.string.screen_Login),
                    getString(R.string.screen_Home),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    getString(R.string.screen_sub_sec, getString(R.string.screen_Home),
                            getString(R.string.screen_Login)),
                    "Title", EventNames.Login, list);
            // The notification is cancelled and a toast shown, the host is told via loggedIn with
            // isFromPlayer, the token is saved and the keyboard hidden, and onBackPressed then
            // closes the screen.
            NotificationHelper.cancelNotification(getActivity());
            Toast.makeText(getActivity(),
                    "You have successfully logged in to your account.", Toast.LENGTH_SHORT).show();
            mCallback.loggedIn(isFromPlayer, responseData);
            PreferenceManager.getInstance(getContext()).setAccessToken(responseData);
            mCallback.hideKeyBoard();
            getActivity().onBackPressed();
        }
    }


}
