/*
 * Declares the single view callback for a song suggestion's result.
 */
package com.melmetor.cbnradio.views.more.suggest;

import com.melmetor.cbnradio.interfaces.IBaseView;

/**
 * Song suggestion result.
 */
public interface ISuggestFragment extends IBaseView {
    void onSongSuggested();
}
