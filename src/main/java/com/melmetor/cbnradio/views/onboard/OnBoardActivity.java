/*
 * Shows the onboarding layout with a "show me again" checkbox set from PreferenceManager. Both the
 * button and Back go through openHome, which saves the preferences before starting HomeActivity
 * and finishing.
 */
package com.melmetor.cbnradio.views.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.views.home.HomeActivity;

/**
 * Introduces the app on the first launch, and again while "show me again" is ticked. Leaving it
 * records that the first launch is done and opens home.
 */
public class OnBoardActivity extends AppCompatActivity {
    private CheckBox cbShowAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);
        cbShowAgain = findViewById(R.id.cb_show_again);
        cbShowAgain.setChecked(PreferenceManager.getInstance(this).isShowMeAgain());
        findViewById(R.id.btn_get_started).setOnClickListener(v -> openHome());
    }

    @Override
    public void onBackPressed() {
        openHome();
    }

    private void openHome() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
        preferenceManager.setFirstTimeLaunch(false);
        preferenceManager.setShowMeAgain(cbShowAgain.isChecked());
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already in the task and clears the
        // activities above it instead of stacking a second one. finish() then drops this screen
        // from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
