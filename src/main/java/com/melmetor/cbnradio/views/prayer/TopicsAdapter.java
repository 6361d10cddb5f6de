/*
 * Shows prayer topics in a RecyclerView, one item_topic row per topic, with each row's text set
 * from the topic's label. Tapping a row hands the topic last bound to that row to the listener
 * given at construction.
 */
package com.melmetor.cbnradio.views.prayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.models.PrayerTopics;

import java.util.List;

class TopicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, and getItemCount reads its size on each call, so later
     * changes to the list only show once the adapter is notified.
     */
    private List<PrayerTopics.Topic> topics;
    private TopicSelectionListener myListener;

    TopicsAdapter(List<PrayerTopics.Topic> topics,TopicSelectionListener myListener)
    {
        this.topics=topics;
        this.myListener = myListener;
    }

    public interface TopicSelectionListener{

        void onTopicSelected(PrayerTopics.Topic topic);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic,parent,false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever creates TopicViewHolder, so every holder passed in here can
        // be cast.
        TopicViewHolder topicViewHolder=(TopicViewHolder)holder;
        topicViewHolder.setData(topics.get(position));
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    private class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvHeading;
        /**
         * Replaced on every bind, so a tap on a recycled row reports the topic it shows now, not
         * the one it first showed.
         */
        PrayerTopics.Topic item;
        TopicViewHolder(View view)
        {
            super(view);
            this.tvHeading= view.findViewById(R.id.tv_topic);
            // The holder is its own click listener, registered once at creation rather than on
            // each bind.
            view.setOnClickListener(this);
        }
        void setData(PrayerTopics.Topic item)
        {
            this.item=item;
            tvHeading.setText(item.getLabel());
        }

        @Override
        public void onClick(View view) {

            myListener.onTopicSelected(item);
        }
    }
}
