/*
 * RecyclerView adapter that renders a list of App entries into item_cbn_app cards, each with a
 * get-app button. It keeps the caller's list by reference, so the caller adds entries and calls
 * notifyDataSetChanged. The ViewHolder handles clicks on both the card and the button: a button
 * click records the row position in AppController and opens the matching store listing through a
 * market URI, and then any click is forwarded to the ItemListener if one was set through
 * setListener.
 */
package com.melmetor.cbnradio.views.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.AppController;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.views.home.HomeActivity;
import com.melmetor.cbnradio.views.home.IHomeActivity;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> implements CBNKeys {

    /**
     * Not copied; this is the caller's list, and getItemCount reads its current size.
     */
    private List<App> appsList;
    private HomeActivity homeActivity;
    IHomeActivity iHomeActivity;
    private ItemListener myListener;

    public AppsAdapter(List<App> appsList, HomeActivity homeActivity, IHomeActivity iHomeActivity) {
        this.appsList = appsList;
        this.homeActivity = homeActivity;
        this.iHomeActivity = iHomeActivity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cbn_app, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount minus 1.
        App movie = appsList.get(position);
        holder.tvHeading.setText(movie.getTvHeading());
        holder.tvSubHeading.setText(movie.getTvSubHeading());
        holder.tvContent.setText(movie.getContent());
        // getImg unboxes the stored id, so each entry must have an image set.
        holder.img.setImageResource(movie.getImg());
    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView tvHeading, tvSubHeading, tvContent;
        private ImageView img;
        private Button ibGetApp;

        ViewHolder(View view) {
            super(view);
            tvHeading = view.findViewById(R.id.tv_heading);
            tvSubHeading = view.findViewById(R.id.tv_sub_heading);
            tvContent = view.findViewById(R.id.tv_content);
            ibGetApp = view.findViewById(R.id.image_button);
            img = view.findViewById(R.id.iv_image);

            // The card and the button share one listener, and onClick tells them apart by view id.
            view.setOnClickListener(this);
            ibGetApp.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.image_button) {
                // Positions map to fixed store listings, so reordering the entries changes which
                // app opens; getAdapterPosition returns -1 while a layout update is pending, and
                // then neither branch runs.
                if (getAdapterPosition() == 0) {
                    // The chosen position is stored in the AppController singleton before the
                    // store is opened.
                    AppController.getInstance().setAppPosition(0);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melmetor.radio.christian.music.free.android.app"));
                    try {
                        v.getContext().startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (getAdapterPosition() == 1) {
                    AppController.getInstance().setAppPosition(1);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melmetor.superbook.radio.app.christian.music.android"));
                    try {
                        v.getContext().startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            // This runs after any store launch, for every click on card or button, and is skipped
            // while no listener has been set.
            if (myListener != null)
                myListener.onItemClick();

        }
    }

    public void setListener(ItemListener myListener) {
        this.myListener = myListener;
    }

    public interface ItemListener {
        void onItemClick();
    }
}
