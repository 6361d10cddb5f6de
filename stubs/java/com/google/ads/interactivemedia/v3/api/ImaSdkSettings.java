/*
 * Stand-in for the IMA SDK's settings: it keeps what it is told.
 */
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
    private boolean autoPlayAdBreaks;

    /**
     * Nothing reads this here; in the IMA SDK it decides whether ad breaks start playing on their
     * own.
     */
    public void setAutoPlayAdBreaks(boolean autoPlayAdBreaks) {
        this.autoPlayAdBreaks = autoPlayAdBreaks;
    }
}
