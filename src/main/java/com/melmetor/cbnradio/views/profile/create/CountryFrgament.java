/*
 * Shows a list of ProfileCountry items in a bottom sheet and returns the tapped one to the target
 * fragment. newInstance stores the list in the arguments under EXTRA_ARRAY_TOPIC; onCreate reads
 * it back and onCreateView hands it to CountryListArrayAdapter with this fragment as the selection
 * listener. When the adapter reports a tap, onTopicSelected puts the country in an Intent under
 * EXTRA_TOPIC, delivers it through the target fragment's onActivityResult and dismisses the sheet.
 * A caller must set a target fragment, or the choice is not delivered.
 */
package com.melmetor.cbnradio.views.profile.create;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class CountryFrgament extends BottomSheetDialogFragment implements CBNKeys, CountryListArrayAdapter.TopicSelectionListener{
    private ArrayList<ProfileCountry> topics;
    /**
     * Passed in the result-code position of onActivityResult in onTopicSelected, so the receiver
     * can compare against it there.
     */
    public static int REQUEST_CODE = 109;

    public CountryFrgament() {
    }

    public static CountryFrgament newInstance(ArrayList<ProfileCountry> topics) {
        CountryFrgament countryFrgament = new CountryFrgament();
        Bundle args = new Bundle();
        // Storing the list as a parcelable array list requires ProfileCountry to be Parcelable.
        args.putParcelableArrayList(EXTRA_ARRAY_TOPIC, topics);
        countryFrgament.setArguments(args);
        return countryFrgament;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
            // Without arguments, topics stays null when it reaches the adapter.
            topics = getArguments().getParcelableArrayList(EXTRA_ARRAY_TOPIC);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setRetainInstance(true);
        View view =  inflater.inflate(R.layout.dialog_select_country, container, false);
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());

        RecyclerView rvTopics = view.findViewById(R.id.rv_topics);

        CountryListArrayAdapter adapter = new CountryListArrayAdapter(topics, this);

        rvTopics.setLayoutManager(new LinearLayoutManager(getActivity()));

        rvTopics.setAdapter(adapter);

        // Once the dialog is shown, the peek height is set to the sheet's full measured height so
        // it opens fully instead of partly peeking; the layout is then requested again to apply
        // it.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;

                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setPeekHeight(bottomSheet.getHeight());
                ((View) coordinatorLayout.getParent()).requestLayout();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onTopicSelected(ProfileCountry topic) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TOPIC, topic);
        // The result reaches the target only when one is set, but the sheet is dismissed in either
        // case.
        if(getTargetFragment() != null) getTargetFragment().onActivityResult(getTargetRequestCode(), REQUEST_CODE, intent);
        dismiss();
    }
}
