/*
 * Maps a now-playing JSON document with Gson. The top-level "NowPlaying" object becomes a
 * NowPlayingBean holding eleven Song references under the keys Current, Last1 to Last9 and Next1.
 * The getters and setters only pass stored references through, checking and copying nothing.
 */
package com.melmetor.cbnradio.models;

import com.google.gson.annotations.SerializedName;

public class StationMetaData {

    /**
     * Gson leaves this null when the response has no "NowPlaying" key, so callers must check it
     * before reading any song.
     */
    @SerializedName("NowPlaying")
    private NowPlayingBean NowPlaying;

    public NowPlayingBean getNowPlaying() {
        return NowPlaying;
    }

    public void setNowPlaying(NowPlayingBean NowPlaying) {
        this.NowPlaying = NowPlaying;
    }

    /**
     * Each field maps exactly one JSON key, and any key missing from the response leaves its field
     * null. No list or count sits behind the fields.
     */
    public static class NowPlayingBean {

        @SerializedName("Current")
        private Song Current;

        /**
         * Last1 to Last9 are separate fields, so reading them all means calling each of the nine
         * getters in turn and handling a null from any of them.
         */
        @SerializedName("Last1")
        private Song Last1;

        @SerializedName("Last2")
        private Song Last2;

        @SerializedName("Last3")
        private Song Last3;

        @SerializedName("Last4")
        private Song Last4;

        @SerializedName("Last5")
        private Song Last5;

        @SerializedName("Last6")
        private Song Last6;

        @SerializedName("Last7")
        private Song Last7;

        @SerializedName("Last8")
        private Song Last8;

        @SerializedName("Last9")
        private Song Last9;

        @SerializedName("Next1")
        private Song Next1;

        public Song getCurrent() {
            return Current;
        }

        public void setCurrent(Song current) {
            Current = current;
        }

        public Song getNext1() {
            return Next1;
        }

        public void setNext1(Song next1) {
            Next1 = next1;
        }

        public Song getLast1() {
            return Last1;
        }

        public void setLast1(Song last1) {
            Last1 = last1;
        }

        public Song getLast2() {
            return Last2;
        }

        public void setLast2(Song last2) {
            Last2 = last2;
        }

        public Song getLast3() {
            return Last3;
        }

        public void setLast3(Song last3) {
            Last3 = last3;
        }

        public Song getLast4() {
            return Last4;
        }

        public void setLast4(Song last4) {
            Last4 = last4;
        }

        public Song getLast5() {
            return Last5;
        }

        public void setLast5(Song last5) {
            Last5 = last5;
        }

        public Song getLast6() {
            return Last6;
        }

        public void setLast6(Song last6) {
            Last6 = last6;
        }

        public Song getLast7() {
            return Last7;
        }

        public void setLast7(Song last7) {
            Last7 = last7;
        }

        public Song getLast8() {
            return Last8;
        }

        public void setLast8(Song last8) {
            Last8 = last8;
        }

        public Song getLast9() {
            return Last9;
        }

        public void setLast9(Song last9) {
            Last9 = last9;
        }
    }
}
