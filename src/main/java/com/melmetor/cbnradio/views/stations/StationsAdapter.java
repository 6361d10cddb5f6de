/*
 * Recycler adapter for stations that inflates either a grid card or a list card, depending on the
 * flag given at construction. Each holder remembers its station. A tap on the card image first
 * notifies the ItemListener, then records the station at that position and its id in
 * PreferenceManager as the last selected one.
 */
package com.melmetor.cbnradio.views.stations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.FavoritesController;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.models.Station;

import java.util.List;

public class StationsAdapter extends RecyclerView.Adapter<StationsAdapter.ViewHolder> implements CBNKeys {

    /**
     * Held by reference, not copied; getItemCount and click handling read it directly, so it must
     * be non-null.
     */
    private List<Station> stations;
    private ItemListener myListener;
    private Context context;
    FavoritesController favoritesController;
    private boolean isGrid;

    StationsAdapter(List<Station> list, ItemListener onItemListener, Context context, boolean isGrid) {
        this.stations = list;
        myListener = onItemListener;
        this.context = context;
        this.isGrid = isGrid;
    }

    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    /**
     * Both layouts must contain a view with id card_image, which ViewHolder looks up and makes
     * clickable.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (isGrid) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_station_grid, parent, false);
            return new ViewHolder(v);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_station, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.setData(stations.get(position));
    }

    public interface ItemListener {
        void onItemClick(Station item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Station item;
        private final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.card_image);

            image.setOnClickListener(this);
        }

        void setData(Station item) {
            this.item = item;
        }

        /**
         * myListener must be non-null when a click arrives. The position check skips the
         * preference write when the holder is no longer bound, for example during removal, while
         * the listener is still called with the stored item.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.card_image) {
                myListener.onItemClick(item);
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    PreferenceManager.getInstance(context).setLastSelectedStation(stations.get(getAdapterPosition()));
                    PreferenceManager.getInstance(context).setLastSelectedStationId(stations.get(getAdapterPosition()).getStationId());
                }
            }
        }
    }

}
