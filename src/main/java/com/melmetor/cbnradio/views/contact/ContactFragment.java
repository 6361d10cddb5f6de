/*
 * Contact form screen: the user fills in name, email, optional phone and a comment, picks a topic
 * from a dialog, and sends it through ContactController. nullCheck runs after every text change
 * and topic pick, and it keeps the send button enabled only when a comment, an email and a topic
 * are present. Topics are fetched on the first tap of the topic field, cached, and shown in a
 * TopicFragment whose choice comes back through onActivityResult. The form is saved to an
 * activity-scoped ContactViewModel on pause and restored on resume only if the pause was brief.
 * The controller reports back through topicsFetched, messageSubmitted and onError.
 */
package com.melmetor.cbnradio.views.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.models.PrayerTopics;
import com.melmetor.cbnradio.views.BaseFragment;
import com.melmetor.cbnradio.views.prayer.TopicFragment;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseFragment implements View.OnClickListener, TextWatcher, IContactFragment, CBNKeys {
    private EditText etFirstName;
    private EditText etLastName;
    private EditText etComment;
    private EditText etEmail;
    private EditText etTopic;
    private CircularProgressButton btnSend;
    private ContactController contactController;
    /**
     * Topics already fetched for this form; whether it is empty decides if tapping the topic field
     * fetches or shows the dialog.
     */
    private ArrayList<PrayerTopics.Topic> topics;
    /**
     * Chosen topic; null until one is picked and again after a successful send. Its label is what
     * gets sent as the topic.
     */
    private PrayerTopics.Topic topicSelected;
    private IPlayerView mCallback;
    private TextInputLayout tilEmail;
    private TextInputLayout tilPhone;
    private EditText etPhone;
    private View viewFocus;
    ContactViewModel contactViewModel;

    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ContactFragment() {
    }

    /** The type of the topics and the message: "feedback" here, "prayer" for PrayerFragment. */
    protected String formType() {
        return "feedback";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The controller, topic cache and callback are created here, so they exist before
            // onCreateView wires the listeners. The host activity must implement IPlayerView,
            // otherwise attaching fails with a ClassCastException.
            contactController = new ContactController(this, context, formType());
            topics = new ArrayList<>();
            mCallback = (IPlayerView) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        // Keeps this fragment instance, with its cached topics and selected topic, across
        // configuration changes of the activity.
        setRetainInstance(true);
        //Hides the soft keyboard when the content area is touched.
        view.findViewById(R.id.sv_content1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                }
                // Returning false leaves the touch to the view, so the form still scrolls.
                return false;
            }
        });

        btnSend = view.findViewById(R.id.btn_send);
        ImageView ivMenu = view.findViewById(R.id.iv_menu);
        etFirstName = view.findViewById(R.id.et_first_name);
        etLastName = view.findViewById(R.id.et_last_name);
        etComment = view.findViewById(R.id.et_comment);
        etEmail = view.findViewById(R.id.et_email);
        etTopic = view.findViewById(R.id.et_topic);
        tilEmail = view.findViewById(R.id.email_wrapper);
        tilPhone = view.findViewById(R.id.phone_wrapper);
        etPhone = view.findViewById(R.id.et_phone);
        viewFocus = view.findViewById(R.id.focus_thief);
        nullCheck();
        btnSend.setInitialCornerRadius(getResources().getDimension(R.dimen.button_corner_radius));
        ivMenu.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        etTopic.setOnClickListener(this);
        etFirstName.addTextChangedListener(this);
        etLastName.addTextChangedListener(this);
        etComment.addTextChangedListener(this);
        etEmail.addTextChangedListener(this);
        etPhone.addTextChangedListener(this);
        updateScreenNameToAnalytics(getString(R.string.screen_ContactCBN),getString(R.string.screen_ContactCBN),getString(R.string.screen_ContactCBN),getString(R.string.screen_ContactCBN),getString(R.string.screen_ContactCBN));
        // Scoped to the activity, so the saved form outlives this fragment's view within the same
        // activity.
        contactViewModel = ViewModelProviders.of(getActivity()).get(ContactViewModel.class);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores only when a save exists and it is under 1500 ms old. Paused at 10000 ms and
        // resumed at 10900 ms restores (900 < 1500), while resuming after two seconds leaves the
        // fields as they are. The state flag is static, so a save by any instance turns it on.
        if (contactViewModel.state && System.currentTimeMillis() - contactViewModel.getTime() < 1500) {
            etTopic.setText(contactViewModel.getTopicSelcted());
            topicSelected = contactViewModel.getTopicSelectedObject();
            etFirstName.setText(contactViewModel.getFirstName());
            etLastName.setText(contactViewModel.getLastName());
            etComment.setText(contactViewModel.getComments());
            etEmail.setText(contactViewModel.getEmail());
            etPhone.setText(contactViewModel.getPhone());
            // Runs once more after all fields and the topic object are back, so the button
            // reflects the whole restored form.
            nullCheck();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves every field, the topic object and the current time on each pause; the "" + prefix
        // turns each Editable into a String.
        contactViewModel.SavePrayerViewModel(true, "" + etTopic.getText(), "" + etFirstName.getText(), "" + etLastName.getText(), "" + etComment.getText(),
                "" + etEmail.getText(), "" + etPhone.getText(), System.currentTimeMillis(), topicSelected);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_menu) {
            mCallback.openDrawer();
        } else if (view.getId() == R.id.btn_send) {
            // Sends only when the email passes Utilities.isEmailIdValid and the trimmed phone is
            // either empty or 10 to 13 characters long. The button is enabled only when a topic is
            // chosen, so topicSelected is set when this runs. App info is sent as an empty string.
            if (Utilities.isEmailIdValid(etEmail.getText().toString().trim()) && (etPhone.getText().toString().trim().length()==0 ||
                    (etPhone.getText().toString().trim().length()>=10
                    && etPhone.getText().toString().trim().length()<=13))) {
                btnSend.startAnimation();
                contactController.sendMessage(etFirstName.getText().toString().trim(), etLastName.getText().toString().trim(), etEmail.getText().toString().trim(), topicSelected.getLabel(), etComment.getText().toString().trim(), "",etPhone.getText().toString().trim());
            }
            // The error checks run apart from the send check, so both errors can show at once. For
            // example, a 7-character phone such as "1234567" gets the phone error. nullCheck
            // clears each error once its field turns valid.
            if(!Utilities.isEmailIdValid(etEmail.getText().toString().trim())) {
                tilEmail.setError("Enter valid email");
            }
            if(etPhone.getText().toString().trim().length()!=0 &&
                    (etPhone.getText().toString().trim().length()<10
                            || etPhone.getText().toString().trim().length()>13)) {
                tilPhone.setError("Enter valid phone number");
            }
        } else if (view.getId() == R.id.et_topic) {
            if (getActivity() == null) return;
            // The first tap fetches topics, and topicsFetched opens the dialog; later taps reuse
            // the cached list without a network call.
            if (topics.size() == 0) {
                contactController.fetchTopics();
            } else {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TopicFragment topicFragment = TopicFragment.newInstance(topics);
                // This fragment as target, with REQUEST_CODE, is what onActivityResult checks for
                // when the choice comes back.
                topicFragment.setTargetFragment(this, TopicFragment.REQUEST_CODE);
                topicFragment.show(fm, "TopicFragment");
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
    public void afterTextChanged(Editable s) {
        // Every edit re-evaluates the send button and clears errors on fields that have become
        // valid.
        nullCheck();
    }

    @Override
    public void onAlertDialogClickListener(boolean status) {

    }

    @Override
    public void onError(String error) {
        super.onError(error);
        nullCheck();
        // Stops the progress animation so the user can try again; the form fields are left as they
        // were.
        btnSend.revertAnimation();
    }

    private void nullCheck() {
        // Enabling needs a non-blank comment, a non-blank email and a topic with a non-blank
        // label; names and phone are optional here. The btnSend and context checks skip the
        // styling when the view or the attachment is gone.
        boolean enable = false;
        if (etComment.getText().toString().trim().length()>0 &&
                etEmail.getText().toString().trim().length()>0 &&
                topicSelected!=null && topicSelected.getLabel().trim().length()>0) {
            enable = true;
        }
        if (enable && btnSend != null && getContext() != null) {
            btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorViolet));
        } else {
            if (btnSend != null && getContext() != null)
                btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_disabled));
        }

        if (btnSend != null && getContext() != null) {
            btnSend.setEnabled(enable);
        }

        // Errors are set only by the send click; this code only removes them, so typing never
        // shows a new error.
        if(Utilities.isEmailIdValid(etEmail.getText().toString().trim())) {
            tilEmail.setError(null);
        }

        if(etPhone.getText().toString().trim().length()==0 ||
                (etPhone.getText().toString().trim().length()>=10
                        && etPhone.getText().toString().trim().length()<=13)) {
            tilPhone.setError(null);
        }
    }

    @Override
    public void topicsFetched(List<PrayerTopics.Topic> topics) {
        // Replaces the cache in place, keeping the same list object. An empty result leaves it
        // empty, so the next tap fetches again.
        this.topics.clear();
        this.topics.addAll(topics);
        // The topics stay cached even when the fragment has left its activity, but then no dialog
        // is shown.
        if (getActivity() == null) return;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        TopicFragment topicFragment = TopicFragment.newInstance(this.topics);
        topicFragment.setTargetFragment(this, TopicFragment.REQUEST_CODE);
        topicFragment.show(fm, "TopicFragment");
    }

    @Override
    public void messageSubmitted() {
        if (getContext() == null) return;
        mCallback.hideKeyBoard();
        btnSend.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_disabled));
        btnSend.revertAnimation();
        // Cleared before the fields, so the nullCheck that each setText triggers already sees no
        // topic and leaves the button disabled.
        topicSelected = null;
        etTopic.setText("");
        etFirstName.setText("");
        etLastName.setText("");
        etEmail.setText("");
        etComment.setText("");
        etPhone.setText("");
        viewFocus.requestFocus(); //this is done so that edit text is out of focus
        new AlertDialog.Builder(getActivity()).setTitle("Success").setMessage("Your message has been successfully sent.")
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                }).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the topic extra must match; a result without the extra keeps
        // the current topic.
        if (requestCode == TopicFragment.REQUEST_CODE && data.hasExtra(EXTRA_TOPIC)) {
            topicSelected = data.getParcelableExtra(EXTRA_TOPIC);
            etTopic.setText(topicSelected.getLabel());
            nullCheck();
        }
    }
}
