/*
 * Binds a list of ProfileCountry to rows showing the country name and reports a tapped row to a
 * TopicSelectionListener. Each holder keeps the item last bound to it, so a click reports the
 * country currently shown in that row even after the row is recycled.
 */
package com.melmetor.cbnradio.views.profile.create;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmetor.cbnradio.R;

import java.util.List;

public class CountryListArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; every bind and count reads it directly, so positions map one-to-one onto
     * list indexes.
     */
    private List<ProfileCountry> topics;
    private TopicSelectionListener myListener;


    CountryListArrayAdapter(List<ProfileCountry> topics, TopicSelectionListener myListener) {
        this.topics = topics;
        this.myListener = myListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CountryViewHolder) holder).setData(topics.get(position));
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * View holder
     */

    private class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView tvHeading;
        ProfileCountry item;

        CountryViewHolder(View itemView) {
            super(itemView);
            tvHeading = itemView.findViewById(R.id.tv_topic);
            itemView.setOnClickListener(this);
        }

        /**
         * Rebinding replaces item, which keeps the click handler in step with the displayed text.
         */
        void setData(ProfileCountry item) {
            this.item = item;
            tvHeading.setText(item.getCountryname());

        }

        @Override
        public void onClick(View view) {
            // Forwards the bound country; CountryFrgament implements the listener and dismisses
            // the sheet on receipt.
            myListener.onTopicSelected(item);
        }
    }

    /**
     * Callback for a tapped row, receiving the ProfileCountry shown in it.
     */
    public interface TopicSelectionListener
    {
        void onTopicSelected(ProfileCountry topic);
    }
}
