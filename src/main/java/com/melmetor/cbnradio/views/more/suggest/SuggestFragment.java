/*
 * Collects a song title, an artist, an email and a subscribe choice, and submits them through
 * SuggestController for the station passed in the arguments. Every text change reruns nullCheck,
 * which enables the send button only when all three fields hold non-blank text. The email format
 * is checked only when send is pressed. Field values are saved to an activity-scoped
 * SuggestViewModel on pause and restored on resume if the pause was short. After a successful send
 * the controller calls onSongSuggested, which clears the form and notifies the host activity.
 */
package com.melmetor.cbnradio.views.more.suggest;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.views.BaseFragment;
import com.google.android.material.textfield.TextInputLayout;

public class SuggestFragment extends BaseFragment implements TextWatcher, View.OnClickListener, ISuggestFragment, CBNKeys {


    private TextInputLayout tilEmail;
    /**
     * This view takes focus after a successful send, so none of the cleared fields keeps it.
     */
    private View viewFocus;
    private CircularProgressButton btnSend;
    private EditText etSong;
    private EditText etArtist;
    private EditText etEmail;
    private AppCompatCheckBox checkBox;
    private SuggestController suggestController;
    private OnFragmentInteractionListener mListener;
    private Station station;
    SuggestViewModel suggestViewModel;

    public static SuggestFragment newInstance(Station station) {
        SuggestFragment fragment = new SuggestFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_STATION, station);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_suggest, container, false);
        // Pan mode moves the window, rather than resizing it, when the keyboard opens, so the
        // focused field stays visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        btnSend = view.findViewById(R.id.btn_send);
        etSong = view.findViewById(R.id.et_song);
        etArtist = view.findViewById(R.id.et_artist);
        etEmail = view.findViewById(R.id.et_email);
        checkBox = view.findViewById(R.id.cb_email);
        tilEmail = view.findViewById(R.id.emailWrapper);
        viewFocus = view.findViewById(R.id.focus_thief);

        ImageView ivBack = view.findViewById(R.id.iv_back);
        if (getArguments() != null) {
            station = getArguments().getParcelable(EXTRA_STATION);
        }
        // This runs before the listeners are attached, so the button's color and enabled state
        // match the fields before any typing.
        nullCheck();
        btnSend.setInitialCornerRadius(getResources().getDimension(R.dimen.button_corner_radius));

        ivBack.setOnClickListener(this);
        etSong.addTextChangedListener(this);
        etArtist.addTextChangedListener(this);
        etEmail.addTextChangedListener(this);
        btnSend.setOnClickListener(this);

        String scrrenName = getString(R.string.screen_Player);
        String screen_sub_sec = getString(R.string.screen_sub_sec, getString(R.string.screen_Player), getString(R.string.screen_SuggestSong));
        super.updateScreenNameToAnalytics(getString(R.string.screen_SuggestSong), scrrenName, screen_sub_sec, screen_sub_sec, screen_sub_sec);

        // The view model is scoped to the activity, so the saved form values outlive recreation of
        // this fragment's view.
        suggestViewModel = ViewModelProviders.of(getActivity()).get(SuggestViewModel.class);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The controller is created here rather than in onCreateView. The host must implement
        // OnFragmentInteractionListener, or attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            suggestController = new SuggestController(this, context);
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer holds the host activity.
        mListener = null;
    }

    private void nullCheck() {
        // Fields that are blank after trimming count as empty, so "  " in any field keeps send
        // disabled. Color and enabled state change only while btnSend exists and the fragment has
        // a context.
        boolean areFilled = etSong.getText().toString().trim().length() > 0 && etArtist.getText().toString().trim().length() > 0 && etEmail.getText().toString().trim().length() > 0;
        if (areFilled && btnSend != null && getContext() != null)
            btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorViolet));
        else if (btnSend != null && getContext() != null)
            btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_disabled));
        if (btnSend != null && getContext() != null) {
            btnSend.setEnabled(areFilled);
        }
        // A valid email clears an earlier error, but this check never sets one; onClick does.
        if (Utilities.isEmailIdValid(etEmail.getText().toString().trim()))
            tilEmail.setError(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        nullCheck();
    }

    @Override
    public void onError(String error) {
        // An empty message falls back to a fixed text. The dialog is not cancelable, and its OK
        // button hides the loader again.
        if (getActivity() != null) {
            hideLoader();
            new AlertDialog.Builder(getActivity(), R.style.Theme_AppTheme_DialogTheme)
                    .setTitle(getString(R.string.alert_error))
                    .setMessage(error.length() > 0 ? error : "Unable to connect to server.")
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            hideLoader();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            hideLoader();

                        }
                    })
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            if (getActivity() != null)
                getActivity().onBackPressed();
        } else if (v.getId() == R.id.btn_send) {
            // The email format is checked only here. An invalid address sets the field error and
            // sends nothing.
            if (!Utilities.isEmailIdValid(etEmail.getText().toString().trim()))
                tilEmail.setError("Enter valid email");
            else {
                // Only two station ids map to a name for the request; any other id leaves
                // stationId null.
                String stationId = null;
                if (station.getStationId().equals("CBNRadio6"))
                    stationId = "christmas";
                else if (station.getStationId().equals("CBNRadio8"))
                    stationId = "crosscountry";
                // The checkbox becomes the literal "true" or "false".
                String subscribe = checkBox.isChecked() ? "true" : "false";
                suggestController.suggest(etSong.getText().toString().trim(), etArtist.getText().toString().trim(), etEmail.getText().toString().trim(), stationId, subscribe);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // SuggestViewModel.state is a static field read through the class. Saved values are
        // restored only if the pause ended less than 1500 ms ago: paused at t and resumed at
        // t+1000 restores them, while resumed at t+2000 leaves the fields as they are.
        if (SuggestViewModel.state) {
            if (System.currentTimeMillis() - suggestViewModel.getTime() < 1500 * 1) {
                etSong.setText(suggestViewModel.getSongName());
                etArtist.setText(suggestViewModel.getArtistName());
                etEmail.setText(suggestViewModel.getEmail());
                checkBox.setChecked(suggestViewModel.isSubscribe());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause stores the current text, the checkbox and the time, with state true.
        // Appending "" turns each Editable into a String.
        suggestViewModel.SaveSuggestViewModel(true, etSong.getText() + "", etArtist.getText() + "", etEmail.getText() + "", System.currentTimeMillis(), checkBox.isChecked());

    }

    @Override
    public void onSongSuggested() {
        // Clearing the fields fires afterTextChanged, so nullCheck disables the send button again.
        etSong.setText("");
        etArtist.setText("");
        etEmail.setText("");
        checkBox.setChecked(false);
        viewFocus.requestFocus();
        // mListener is the host activity, set in onAttach.
        mListener.onSongSuggested();
    }

    @Override
    public void onAlertDialogClickListener(boolean isPositive) {

    }

    public interface OnFragmentInteractionListener {
        void onSongSuggested();
    }
}
