/*
 * Shows the change-password form, enables the send button only when all fields have text, and
 * hands a valid submission to ChangePasswordController. onAttach creates the controller and stores
 * the host activity as IPlayerView, so the host must implement that interface. onCreateView binds
 * the three fields and registers the fragment as text watcher on each, so nullCheck re-evaluates
 * the button and error hints after every edit. The controller then calls back either
 * passwordUpdated, which swaps in ChangePasswordSuccessFragment, or onError, which shows a dialog.
 */
package com.melmetor.cbnradio.views.profile.changepassword;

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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.views.BaseFragment;
import com.melmetor.cbnradio.views.profile.reset.ResetPasswordSuccessFragment;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener, TextWatcher, IChangePasswordFragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; onCreateView and onDestroyView use
     * it to hide the keyboard.
     */
    private IPlayerView mCallback;
    private ChangePasswordController changePasswordController;
    private CircularProgressButton btnSend;
    /**
     * Old, new and confirmation fields; their trimmed text drives both nullCheck and the send
     * check in onClick.
     */
    private EditText etPassword, etConfirm, etOldPassword;
    private TextInputLayout tilOldPassword, tilConfirm, tilPassword;

    public ChangePasswordFragment() {
    }

    /**
     * The arguments bundle is empty; no values are passed in.
     */
    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The controller is created before the cast, so it exists even if the cast fails and
            // the exception is rethrown with a message.
            changePasswordController = new ChangePasswordController(this, context);
            mCallback = (IPlayerView) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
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
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        // Touching the scroll content hides the soft keyboard for whichever view has focus;
        // returning true consumes the touch.
        view.findViewById(R.id.sv_content1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getWindowToken(), 0);
                    }
                }
                return true;
            }
        });
        ImageView ivBack = view.findViewById(R.id.iv_back);
        etOldPassword = view.findViewById(R.id.et_old_password);
        etPassword = view.findViewById(R.id.et_create_password);
        etConfirm = view.findViewById(R.id.et_create_confirm_password);

        tilOldPassword = view.findViewById(R.id.old_password_wrapper);
        tilConfirm = view.findViewById(R.id.confirm_wrapper);
        tilPassword = view.findViewById(R.id.password_wrapper);

        btnSend = view.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        etOldPassword.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        etConfirm.addTextChangedListener(this);

        ((View) ivBack).setOnClickListener(view1 -> Objects.requireNonNull(getActivity()).onBackPressed());
        btnSend.setInitialCornerRadius(getResources().getDimension(R.dimen.button_corner_radius));
        // Runs once before any text change, so the button starts disabled and grey while the
        // fields are empty.
        nullCheck();

        mCallback.hideKeyBoard();

        final String screenHome = getString(R.string.screen_Home);
        // The analytics screen path is built from the format strings with Home, Profile and
        // ChangePassword as arguments; screenSubSecTwo fills both final arguments.
        final String screenSubSec = getString(R.string.screen_sub_sec, getString(R.string.screen_Home), getString(R.string.screen_ProfileScreen));
        final String screenSubSecTwo = getString(R.string.screen_sub_sec_two, getString(R.string.screen_Home), getString(R.string.screen_ProfileScreen), getString(R.string.screen_ChangePassword));

        updateScreenNameToAnalytics(getString(R.string.screen_ChangePassword), screenHome, screenSubSec,  screenSubSecTwo, screenSubSecTwo);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCallback.hideKeyBoard();
    }

    @Override
    public void onClick(View view) {
        // clicked view id
        int id = view.getId();

        if (getActivity() != null && id == R.id.btn_send) {
             // Sends only when the old and new passwords are non-blank and the trimmed
             // confirmation equals the trimmed new password; "abc " and "abc" match after
             // trimming.
             if(etOldPassword.getText().toString().trim().length() > 0 && etPassword.getText().toString().trim().length() > 0 && etConfirm.getText().toString().trim().equals(etPassword.getText().toString().trim()))
            changePasswordController.changePassword(PreferenceManager.getInstance(getActivity()).getCBNAuth(), etOldPassword.getText().toString().trim(), etPassword.getText().toString().trim());
            // These hints are set independently of the send check, so a mismatched confirmation
            // shows an error and nothing is sent.
            if(etPassword.getText().toString().trim().length() == 0) tilPassword.setError("Enter your password");
            if(!etConfirm.getText().toString().trim().equals(etPassword.getText().toString().trim())) tilConfirm.setError("The specified password do not match");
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
        nullCheck();
    }

    private void nullCheck() {
        // True only when all three fields are non-blank after trimming; whether the confirmation
        // matches is checked on click, not here.
        boolean enable = (etPassword.getText().toString().trim().length() > 0 &&
                etConfirm.getText().toString().trim().length() > 0 && etOldPassword.getText().toString().trim().length() > 0);

        // btnSend and the context are null-checked because this method can run before the button
        // is bound or while detached.
        if (enable && btnSend != null && getContext() != null)
            btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorViolet));
        else if (btnSend != null && getContext() != null)
            btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_disabled));

        if (btnSend != null && getContext() != null)
            btnSend.setEnabled(enable);

        // Hints are only cleared here, never set, so an error set on click disappears as soon as
        // its field becomes valid.
        if(etOldPassword.getText().toString().trim().length() > 0) tilOldPassword.setError(null);

        if(etPassword.getText().toString().trim().length() > 0) tilPassword.setError(null);

        if(etConfirm.getText().toString().trim().equals(etPassword.getText().toString().trim())) tilConfirm.setError(null);

    }

    @Override
    public void passwordUpdated() {
        // Only while attached: replaces whatever is in fragment_container with the success screen,
        // tagged by its simple class name.
        if(getActivity() != null){
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            ChangePasswordSuccessFragment fragment = ChangePasswordSuccessFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, ChangePasswordSuccessFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void onError(String message) {
        // The loader is hidden before the dialog opens; an empty message is replaced by a default
        // text, and the OK button and cancel listener both hide the loader again.
        if(getActivity() != null) {
            hideLoader();
            new AlertDialog.Builder(getActivity(), R.style.Theme_AppTheme_DialogTheme)
                    .setTitle(getString(R.string.alert_error))
                    .setMessage(message.length() > 0 ? message : "Unable to update the password.")
                    .setCancelable(false).setNegativeButton(getString(R.string.alert_ok), (dialog, which) -> hideLoader())
                    .setOnCancelListener(dialog -> hideLoader()).show();
        }
    }

    @Override
    public void onAlertDialogClickListener(boolean isPositive) {


    }


}
