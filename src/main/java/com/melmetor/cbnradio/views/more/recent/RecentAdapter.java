/*
 * Binds recently played songs into rows showing title, artist, album and artwork, and gives each
 * row an overflow menu whose share item is passed to an ItemListener. Artwork is loaded with Glide
 * as a bitmap so its size can be checked, and images under 200 pixels fall back to the station's
 * 16x9 image. The song list is held by reference, so the caller changes it and then notifies the
 * adapter.
 */
package com.melmetor.cbnradio.views.more.recent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.GlideApp;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.models.Song;
import com.melmetor.cbnradio.models.Station;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.ViewHolder> implements CBNKeys {
    private List<Song> songs;
    private WeakReference weakReference;
    private ItemListener myListener;
    /**
     * Context used for Glide, string resources, preferences and the menu theme; the Activity
     * argument goes only into weakReference.
     */
    private Context context;
    /**
     * Source of the fallback 16x9 image; it must be non-null whenever a row falls back to that
     * image.
     */
    private Station station;


    RecentAdapter(Activity context, List<Song> songs, ItemListener listener, Context innerContext, Station mStation) {
        this.songs = songs;
        this.weakReference = new WeakReference(context);
        this.myListener = listener;
        this.context = innerContext;
        this.station = mStation;
    }

    /**
     * Replaces the share callback; the menu reads myListener at click time, so a listener set
     * after binding still receives clicks.
     */
    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_songs, parent, false));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is read on each call, so changes show once the
        // caller notifies the adapter.
        return songs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Title, artist and album are set on every bind, so a recycled row never keeps the
        // previous song's text.
        Song song = songs.get(position);
        holder.tvSong.setText(song.getTitle());
        holder.tvArtist.setText(song.getArtist());
        holder.tvAlbum.setText(song.getAlbum());

        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not taken from the bind-time position, so
                // the menu acts on the song the row shows now; a row being removed has none.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    showMenu(view, songs.get(holder.getAdapterPosition()));

            }
        });
        // The song image is loaded when its URL ends in one of the image extensions from
        // resources, or whenever a login response exists. Any other URL, or none, goes straight
        // to the station image.
        if ((song.getImage() != null && (song.getImage().endsWith(context.getString(R.string.jpg)) || song.getImage().endsWith(context.getString(R.string.png)) || song.getImage().endsWith(context.getString(R.string.jpeg)))) || PreferenceManager.getInstance(context).getLoggedInResponse()!=null) {
            GlideApp.with(context).asBitmap().load(song.getImage()).placeholder(R.drawable.ic_song_place_holder_radio).centerCrop().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // A row rebound to another position since this load began keeps its new image.
                    if (holder.getAdapterPosition() != position)
                        return;
                    // Images under 200 pixels on either side are replaced by the station image;
                    // for example, 150 by 600 falls back while 200 by 200 is kept.
                    if ((resource.getHeight() < 200) || (resource.getWidth() < 200)) {
                        GlideApp.with(context).load(station.getStation16x9Image()).placeholder(R.drawable.ic_song_place_holder_radio).centerCrop().into(holder.image);
                    } else {
                        holder.image.setImageBitmap(resource);
                    }
                }
            });
        } else {
            GlideApp.with(context).load(station.getStation16x9Image()).placeholder(R.drawable.ic_song_place_holder_radio).centerCrop().into(holder.image);
        }
        // When a login response exists and the last selected station id is "news" in any letter
        // case, the station image is also requested for the row, after the song-image branch
        // above.
        if (PreferenceManager.getInstance(context).getLoggedInResponse()!=null && PreferenceManager.getInstance(context).getLastSelectedStationId().equalsIgnoreCase("news")) {
            GlideApp.with(context).load(station.getStation16x9Image()).placeholder(R.drawable.ic_song_place_holder_radio).centerCrop().into(holder.image);
        }

    }

    /**
     * Looks up the row's views once per inflated layout, so binding avoids repeated findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public Song item;
        private final ImageView image;
        private final TextView tvSong;
        private final TextView tvAlbum;
        private final TextView tvArtist;
        private final ImageView ivMore;


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_song);
            tvSong = itemView.findViewById(R.id.tv_song);
            tvAlbum = itemView.findViewById(R.id.tv_album);
            tvArtist = itemView.findViewById(R.id.tv_artist);
            ivMore = itemView.findViewById(R.id.iv_more);
        }
    }

    private void showMenu(final View v, final Song song) {
        // The themed wrapper makes the popup take its look from RecentTheme instead of the list
        // context's theme.
        Context wrapper = new ContextThemeWrapper(context, R.style.RecentTheme);

        PopupMenu popup = new PopupMenu(wrapper, v, Gravity.END);

        // Force the popup to show menu item icons via its internal helper
        try {
            // Looks up the field named mPopup, resolves the helper's runtime class and calls its
            // public setForceShowIcon(true), stopping at the first match. If the field or method
            // is missing, the exception is printed and the menu still opens, only without forced
            // icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the share item is passed on, with the song captured when the menu was
                // built, and myListener must be non-null by then; returning true marks every item
                // click as handled, including items other than share.
                if (item.getItemId() == R.id.item_share) {

                    myListener.onShareClick(song);
                }
                return true;
            }
        });
        popup.setGravity(Gravity.END | Gravity.TOP);
        MenuInflater inflater = popup.getMenuInflater();
        // Items are inflated before show, so the popup opens with its entries in place.
        inflater.inflate(R.menu.recent_menu_radio, popup.getMenu());
        popup.show();
    }

    /**
     * Receives the song whose row-menu share item was tapped.
     */
    public interface ItemListener {
        void onShareClick(Song song);
    }
}
