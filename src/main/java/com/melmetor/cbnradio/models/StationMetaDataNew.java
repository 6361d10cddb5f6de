/*
 * Performs the same now-playing JSON mapping as StationMetaData, but with SongNew entries and an
 * extra public songs list. Gson fills the fields directly rather than through setters, so right
 * after parsing, songs holds only what a "songs" key supplied, if any. The list grows only when
 * setCurrent, setNext1, setLast1 or setLast2 is called, in call order; the other setters store
 * their field alone.
 */
package com.melmetor.cbnradio.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StationMetaDataNew {

    @SerializedName("NowPlaying")
    private NowPlayingBean NowPlaying;

    public NowPlayingBean getNowPlaying() {
        return NowPlaying;
    }

    public void setNowPlaying(NowPlayingBean NowPlaying) {
        this.NowPlaying = NowPlaying;
    }

    public static class NowPlayingBean {

        @SerializedName("Current")
        private SongNew Current;

        @SerializedName("Last1")
        private SongNew Last1;

        @SerializedName("Last2")
        private SongNew Last2;

        @SerializedName("Last3")
        private SongNew Last3;

        @SerializedName("Last4")
        private SongNew Last4;

        @SerializedName("Last5")
        private SongNew Last5;

        @SerializedName("Last6")
        private SongNew Last6;

        @SerializedName("Last7")
        private SongNew Last7;

        @SerializedName("Last8")
        private SongNew Last8;

        @SerializedName("Last9")
        private SongNew Last9;

        @SerializedName("Next1")
        private SongNew Next1;

        /**
         * Unannotated and not transient, so Gson reads and writes it under the key "songs".
         * Nothing ever clears it: calling a setter twice adds two entries, and a null argument is
         * added as a null entry.
         */
        public ArrayList<SongNew> songs = new ArrayList<>();

        public SongNew getCurrent() {
            return Current;
        }

        /**
         * Appends as well as stores, so songs follows the order of setter calls rather than JSON
         * order. For example, setLast1(a) then setCurrent(b) leaves the list as [a, b].
         */
        public void setCurrent(SongNew current) {
            Current = current;
            songs.add(current);
        }

        public SongNew getNext1() {
            return Next1;
        }

        public void setNext1(SongNew next1) {
            Next1 = next1;
            songs.add(next1);
        }

        public SongNew getLast1() {
            return Last1;
        }

        public void setLast1(SongNew last1) {
            Last1 = last1;
            songs.add(last1);
        }
        public SongNew getLast2() {
            return Last2;
        }

        public void setLast2(SongNew last2) {
            Last2 = last2;
            songs.add(last2);
        }
        public SongNew getLast3() {
            return Last3;
        }

        /**
         * From Last3 on, each setter stores only its field, so values set here never reach the
         * songs list.
         */
        public void setLast3(SongNew last3) {
            Last3 = last3;
        }
        public SongNew getLast4() {
            return Last4;
        }

        public void setLast4(SongNew last4) {
            Last4 = last4;
        }

        public SongNew getLast5() {
            return Last5;
        }

        public void setLast5(SongNew last5) {
            Last5 = last5;
        }

        public SongNew getLast6() {
            return Last6;
        }

        public void setLast6(SongNew last6) {
            Last6 = last6;
        }

        public SongNew getLast7() {
            return Last7;
        }

        public void setLast7(SongNew last7) {
            Last7 = last7;
        }

        public SongNew getLast8() {
            return Last8;
        }

        public void setLast8(SongNew last8) {
            Last8 = last8;
        }

        public SongNew getLast9() {
            return Last9;
        }

        public void setLast9(SongNew last9) {
            Last9 = last9;
        }
    }
}
