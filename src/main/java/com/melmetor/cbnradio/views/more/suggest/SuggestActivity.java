/*
 * Hosts the song suggestion form and shows a confirmation once a suggestion is sent. onCreate
 * places a SuggestFragment, built with the station from the launching intent, into the content
 * container. The fragment then calls onSongSuggested through OnFragmentInteractionListener, which
 * opens a success dialog and logs an analytics item event.
 */
package com.melmetor.cbnradio.views.more.suggest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.analytics.EventNames;
import com.melmetor.cbnradio.analytics.EventValues;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.views.BaseAppCompactActivity;

import java.util.ArrayList;

public class SuggestActivity extends BaseAppCompactActivity implements SuggestFragment.OnFragmentInteractionListener, CBNKeys {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to portrait only when the portrait_only boolean resource is true,
        // so its value for the current resource qualifiers decides this.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The screen slides in from the right on entry, and onBackPressed applies the slide-left
        // pair so leaving mirrors it.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        setContentView(R.layout.activity_suggest);
        SuggestFragment suggestFragment = SuggestFragment.newInstance(getIntent().getParcelableExtra(EXTRA_STATION));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_content, suggestFragment, SuggestFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    public void onSongSuggested() {



        // The OK button's listener is empty, so clicking it only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Success")
                .setMessage("Your song suggestion has been successfully sent.")
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })

                .show();
        // The event carries one parameter, "SuggestSong", and uses the suggest screen string as
        // both the screen name and the sub-section.
        ArrayList<String> parameter = new ArrayList<>();
        parameter.add("SuggestSong");
        String scrrenName=getString(R.string.screen_SuggestSong);
        String screen_sub_sec=getString(R.string.screen_SuggestSong);
        CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(this, getString(R.string.screen_SuggestSong), scrrenName, screen_sub_sec, screen_sub_sec, screen_sub_sec, EventValues.Title,EventNames.ItemEvent,parameter);

    }

    @Override
    public void onAlertDialogClickListener(boolean isPositive) {

    }
}
