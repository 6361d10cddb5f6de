/*
 * View contract that receives recently played songs, either as the older Song model or the newer
 * SongNew model, plus the base loader calls.
 */
package com.melmetor.cbnradio.views.more.recent;

import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.Song;
import com.melmetor.cbnradio.models.SongNew;

import java.util.ArrayList;

interface IRecentlyPlayedFragment  extends IBaseView{

    void  songsFetched(ArrayList<Song> songList);
    void  songsFetchedNew(ArrayList<SongNew> songList);
}
