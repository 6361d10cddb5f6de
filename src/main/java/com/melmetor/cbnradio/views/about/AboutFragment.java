/*
 * About screen with two radio tabs that switch between a web-content panel and a list of apps
 * built from two fixed entries. onAttach requires the host to implement IPlayerView, whose
 * openDrawer the menu button calls. onCreateView wires the views, logs the screen view, builds an
 * AppsAdapter over appList and then fills that list. The host activity must be a HomeActivity and
 * also implement IHomeActivity, because both are cast from getActivity. The privacy and terms
 * links open in an external browser.
 */
package com.melmetor.cbnradio.views.about;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.views.BaseFragment;
import com.melmetor.cbnradio.views.home.HomeActivity;
import com.melmetor.cbnradio.views.home.IHomeActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class AboutFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AppsAdapter.ItemListener {
    private FrameLayout flWebContent;
    private FrameLayout flCBNApps;
    private RecyclerView rvApps;
    private AppsAdapter mAdapter;
    /**
     * The adapter is given this same list object, so entries added here appear after
     * notifyDataSetChanged.
     */
    private List<App> appList = new ArrayList<>();
    private IPlayerView mCallback;

    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement IPlayerView fails here, at attach time, instead of
            // later on the menu click.
            mCallback = (IPlayerView) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields, including appList, across activity recreation;
        // onCreateView depends on this when it clears the list.
        setRetainInstance(true);

    }

    ImageView ivMenu;
    boolean isTermsVisible;
    boolean isPrivacyVisible;
    /**
     * Starts true to match the initial state, in which the apps panel is hidden and the About
     * content is shown.
     */
    boolean aboutShowing = true;

    @SuppressLint("NonConstantResourceId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        ivMenu = v.findViewById(R.id.iv_menu);
        flWebContent = v.findViewById(R.id.fl_web_content);
        rvApps = v.findViewById(R.id.rv_cbn_apps);
        RadioButton rbAbout = v.findViewById(R.id.rb_about);
        RadioButton rbApps = v.findViewById(R.id.rb_apps);
        flCBNApps = v.findViewById(R.id.fl_cbn_apps);
        TextView tvPrivacy = v.findViewById(R.id.tv_privacy);
        TextView tvTerms = v.findViewById(R.id.tv_terms);
        tvPrivacy.setOnClickListener(this);
        tvTerms.setOnClickListener(this);
        ivMenu.setOnClickListener(this);

        rbAbout.setOnCheckedChangeListener(this);
        rbApps.setOnCheckedChangeListener(this);
        // The apps panel starts hidden, so the About content shows until rb_apps is checked.
        flCBNApps.setVisibility(View.GONE);
        // The same About screen string is passed for all five analytics values.
        updateScreenNameToAnalytics(getString(R.string.screen_About), getString(R.string.screen_About),
                getString(R.string.screen_About), getString(R.string.screen_About), getString(R.string.screen_About));

        // Casting getActivity to both types throws ClassCastException if the host is not a
        // HomeActivity implementing IHomeActivity.
        mAdapter = new AppsAdapter(appList, (HomeActivity) getActivity(), ((IHomeActivity) getActivity()));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rvApps.setLayoutManager(mLayoutManager);
        rvApps.setItemAnimator(new DefaultItemAnimator());
        rvApps.setAdapter(mAdapter);
        // Because the instance is retained, onCreateView can run again with appList already
        // holding two apps; clearing first keeps the list at two instead of four.
        appList.clear();
        prepareAppData();
        return v;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_menu) {
            mCallback.openDrawer();
        } else if (v.getId() == R.id.tv_privacy) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example/privacy-statement"));
            startActivity(browserIntent);

        } else if (v.getId() == R.id.tv_terms) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example/terms-of-use-agreement"));
            startActivity(browserIntent);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls with isChecked false are ignored, so only the button that became checked switches
        // the panels; each switch also resets the menu icon.
        if (isChecked) {
            ivMenu.setImageResource(R.drawable.bg_menu_button);
            if (buttonView.getId() == R.id.rb_about) {
                flWebContent.setVisibility(View.VISIBLE);
                flCBNApps.setVisibility(View.GONE);
                aboutShowing = true;
            } else if (buttonView.getId() == R.id.rb_apps) {
                flWebContent.setVisibility(View.GONE);
                flCBNApps.setVisibility(View.VISIBLE);
                aboutShowing = false;
            }
        }

    }

    @Override
    public void onAlertDialogClickListener(boolean value) {

    }

    @Override
    public void onItemClick() {

    }

    /**
     * Index 0 and 1 match the order in prepareAppData, and AppsAdapter maps positions 0 and 1 to
     * store listings.
     */
    private int[] appIcons = new int[]{
            R.drawable.apps_cbn_icon,
            R.drawable.apps_sb_icon
    };

    /**
     * Order matters: AppsAdapter opens a store listing by position, not by entry content, so entry
     * 0 must stay CBN Radio and entry 1 Superbook Radio.
     */
    private void prepareAppData() {
        App a = new App("CBN Radio", "The Best Variety in Christian Music", "Listen to the best variety in Christian Radio: Praise, Cross Country, Contemporary, Gospel, Superbook Radio, Fieta Hoy, Christmas and Cross Country Christmas and more!", appIcons[0]);
        appList.add(a);

        a = new App("Superbook Radio", "Delivers the Best in Christian Music", "Download the official Superbook Radio App from CBN Radio! Now you can listen to your favorite Christian artists like Lauren Daigle, Colton Dixon, Lecrae, Hollyn, for King & Country, and Tauren Wells – whenever you want, wherever you go!", appIcons[1]);
        appList.add(a);

        // A single full refresh after both additions redraws the list once.
        mAdapter.notifyDataSetChanged();
    }
}
