/*
 * Puts a RecentlyPlayedFragment into the layout's ll_content container, passing the intent's
 * station extra as is, which is null when the extra is absent.
 */
package com.melmetor.cbnradio.views.more.recent;

import android.os.Bundle;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.views.BaseAppCompactActivity;

/**
 * Hosts RecentlyPlayedFragment for the station of the "STATION" extra.
 */
public class RecentlyPlayedActivity extends BaseAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        RecentlyPlayedFragment recentlyPlayedFragment = RecentlyPlayedFragment.newInstance(getIntent().getParcelableExtra(CBNKeys.EXTRA_STATION));
        // replace, tagged with the class name, swaps out whatever fragment holds ll_content, so a
        // later lookup by that tag finds this one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_content, recentlyPlayedFragment, RecentlyPlayedFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onAlertDialogClickListener(boolean isPositive) {
    }
}
