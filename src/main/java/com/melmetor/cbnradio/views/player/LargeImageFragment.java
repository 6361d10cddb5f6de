/*
 * Shows station artwork in one ImageView loaded through Glide. onCreateView loads the station from
 * the arguments. loadImage is public, so it can be called again later with a newer station to swap
 * the picture.
 */
package com.melmetor.cbnradio.views.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.GlideApp;
import com.melmetor.cbnradio.models.Station;

/**
 * The artwork of the expanded player: the current song's image, else the station's, else the
 * placeholder (also when there is no station).
 */
public class LargeImageFragment extends Fragment implements CBNKeys {
    private ImageView ivLargeImage;

    public static LargeImageFragment newInstance(Station station) {
        LargeImageFragment fragment = new LargeImageFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_STATION, station);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_large_image, container, false);
        ivLargeImage = view.findViewById(R.id.iv_large_image);
        loadImage(requireArguments().getParcelable(EXTRA_STATION));
        return view;
    }

    public void loadImage(Station station) {
        // Returns quietly before onCreateView has set the view, or once the fragment has no
        // context, because Glide needs both a context and a target.
        if (ivLargeImage == null || getContext() == null) {
            return;
        }
        // For example, a current image of "   " trims to empty, so this falls back to the
        // station's 16x9 image, which may itself be null.
        String image = station == null ? null
                : station.getsCurrentPlayingImage() != null && !station.getsCurrentPlayingImage().trim().isEmpty()
                ? station.getsCurrentPlayingImage() : station.getStation16x9Image();
        GlideApp.with(getContext()).load(image).placeholder(R.drawable.ic_song_place_holder_radio).fitCenter().into(ivLargeImage);
    }
}
