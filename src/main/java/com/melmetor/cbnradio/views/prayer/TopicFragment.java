/*
 * Dialog that shows the topics from its arguments in a RecyclerView. TopicsAdapter calls
 * onTopicSelected, which sends the topic to the target fragment's onActivityResult and dismisses.
 * The topics travel in the arguments Bundle, so they survive the dialog being recreated.
 */
package com.melmetor.cbnradio.views.prayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.models.PrayerTopics;

import java.util.ArrayList;

/**
 * Lists the topics with TopicsAdapter. A pick goes back to the target fragment's onActivityResult
 * as "TOPIC".
 */
public class TopicFragment extends DialogFragment implements CBNKeys, TopicsAdapter.TopicSelectionListener {
    public static final int REQUEST_CODE = 108;

    public static TopicFragment newInstance(ArrayList<PrayerTopics.Topic> topics) {
        TopicFragment topicFragment = new TopicFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_ARRAY_TOPIC, topics);
        topicFragment.setArguments(args);
        return topicFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is dialog_select_country; only its rv_topics list is used here.
        View view = inflater.inflate(R.layout.dialog_select_country, container, false);
        RecyclerView rvTopics = view.findViewById(R.id.rv_topics);
        rvTopics.setLayoutManager(new LinearLayoutManager(getContext()));
        ArrayList<PrayerTopics.Topic> topics = requireArguments().getParcelableArrayList(EXTRA_ARRAY_TOPIC);
        rvTopics.setAdapter(new TopicsAdapter(topics, this));
        return view;
    }

    @Override
    public void onTopicSelected(PrayerTopics.Topic topic) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TOPIC, topic);
        // With no target fragment the pick is dropped, but the dialog still closes. The caller
        // must set a target, with its request code, before showing it.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        dismiss();
    }
}
