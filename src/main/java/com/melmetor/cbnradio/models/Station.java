/*
 * Holds one radio station: the station details read from JSON through the serialized names on its
 * first ten fields, plus the now-playing and playback state that callers set while it plays. It
 * implements Parcelable, so writeToParcel and the protected Parcel constructor carry the whole
 * state between Android components. Those two methods must list the same fields, in the same order
 * and with the same types. Two stations are equal when their station IDs are equal, whatever their
 * playback or now-playing state.
 */
package com.melmetor.cbnradio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melmetor.cbnradio.helpers.CBNKeys;

import java.util.Objects;

public class Station implements Parcelable {

    @SerializedName("station_id")
    private String stationId;

    @SerializedName("station_name")
    private String stationName;

    @SerializedName("station_description")
    private String stationDescription;

    @SerializedName("station_logo")
    private String stationLogo;

    @SerializedName("station_16x9_image")
    private String station16x9Image;

    @SerializedName("station_4x3_image")
    private String station4x3Image;

    @SerializedName("station_album_art")
    private String stationAlbumArt;

    @SerializedName("station_primary_stream")
    private String stationPrimaryStream;

    @SerializedName("station_backup_stream")
    private String stationBackupStream;

    @SerializedName("station_metadata_url")
    private String stationMetadataUrl;

    /**
     * The favorite flag lives only in memory. writeToParcel does not write it and the Parcel
     * constructor does not read it, so a copy rebuilt from a parcel always reports false.
     */
    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    private boolean isFavorite;

    private String sMetadata;

    /**
     * Starts at CBNKeys.PLAYBACK_STATE_STOPPED in the no-argument constructor, and the Parcel
     * constructor restores whatever int was written. The setter stores any int without checking
     * it.
     */
    private int playbackState;

    private String sCurrentPlayingImage;

    /**
     * Now-playing details for the station. Only their setters change them, and all of them travel
     * through the parcel.
     */
    private String sCurrentArtist;
    private String sCurrentSong;
    private String sCurrentAlbum;
    private String sNextSong;
    private String sSongPurchaseLink;
    private boolean isPlayingAd;
    private boolean isPlayingNews;
    private String sOnDemandStationID;

    private String sTargeting;
    private boolean isPlayingVideoAd;

    private String sCurrentBcId;
    private String sCurrentComposer;
    private String sCurrentLabel;

    /**
     * A new Station starts stopped. The Parcel constructor does not run this; it
     * takes the value that was written instead.
     */
    public Station() {
        playbackState = CBNKeys.PLAYBACK_STATE_STOPPED;
    }

    public String getStationId() {
        return stationId;
    }

    /**
     * Changing the ID changes both equals and hashCode. A station held in a hash-based set or map
     * must therefore be removed before its ID is set and added again afterwards, or the collection
     * will no longer find it.
     */
    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationDescription() {
        return stationDescription;
    }

    public void setStationDescription(String stationDescription) {
        this.stationDescription = stationDescription;
    }

    public String getStationLogo() {
        return stationLogo;
    }

    public void setStationLogo(String stationLogo) {
        this.stationLogo = stationLogo;
    }

    public String getStation16x9Image() {
        return station16x9Image;
    }

    public void setStation16x9Image(String stationThumbnail) {
        this.station16x9Image = stationThumbnail;
    }

    public String getStation4x3Image() {
        return station4x3Image;
    }

    public void setStation4x3Image(String station4x3Image) {
        this.station4x3Image = station4x3Image;
    }

    public String getStationAlbumArt() {
        return stationAlbumArt;
    }

    public void setStationAlbumArt(String stationAlbumArt) {
        this.stationAlbumArt = stationAlbumArt;
    }

    public String getStationPrimaryStream() {
        return stationPrimaryStream;
    }

    public void setStationPrimaryStream(String stationPrimaryStream) {
        this.stationPrimaryStream = stationPrimaryStream;
    }

    public String getStationBackupStream() {
        return stationBackupStream;
    }

    public void setStationBackupStream(String stationBackupStream) {
        this.stationBackupStream = stationBackupStream;
    }

    public String getStationMetadataUrl() {
        return stationMetadataUrl;
    }

    public void setStationMetadataUrl(String stationMetadataUrl) {
        this.stationMetadataUrl = stationMetadataUrl;
    }

    public String getsCurrentBcId() {
        return sCurrentBcId;
    }

    public void setsCurrentBcId(String sCurrentBcId) {
        this.sCurrentBcId = sCurrentBcId;
    }

    public String getsCurrentComposer() {
        return sCurrentComposer;
    }

    public void setsCurrentComposer(String sCurrentComposer) {
        this.sCurrentComposer = sCurrentComposer;
    }

    public String getsCurrentLabel() {
        return sCurrentLabel;
    }

    public void setsCurrentLabel(String sCurrentLabel) {
        this.sCurrentLabel = sCurrentLabel;
    }

    public boolean isPlayingVideoAd() {
        return isPlayingVideoAd;
    }

    public void setPlayingVideoAd(boolean playingVideoAd) {
        isPlayingVideoAd = playingVideoAd;
    }

    public String getsTargeting() {
        return sTargeting;
    }

    public void setsTargeting(String sTargeting) {
        this.sTargeting = sTargeting;
    }

    /**
     * This pair and getsOnDemandStationID/setsOnDemandStationID read and write the same field, so
     * either spelling sees the other's writes.
     */
    public String getSOnDemandStationID() {
        return sOnDemandStationID;
    }

    public void setSOnDemandStationID(String sOnDemandStationID) {
        this.sOnDemandStationID = sOnDemandStationID;
    }

    public String getsOnDemandStationID() {
        return sOnDemandStationID;
    }

    public void setsOnDemandStationID(String sOnDemandStationID) {
        this.sOnDemandStationID = sOnDemandStationID;
    }

    public boolean isPlayingAd() {
        return isPlayingAd;
    }

    public void setPlayingAd(boolean playingAd) {
        isPlayingAd = playingAd;
    }

    public boolean isPlayingNews() {
        return isPlayingNews;
    }

    public void setPlayingNews(boolean playingNews) {
        isPlayingNews = playingNews;
    }

    public String getsNextSong() {
        return sNextSong;
    }

    public void setsNextSong(String sNextSong) {
        this.sNextSong = sNextSong;
    }

    public String getsSongPurchaseLink() {
        return sSongPurchaseLink;
    }

    public void setsSongPurchaseLink(String sSongPurchaseLink) {
        this.sSongPurchaseLink = sSongPurchaseLink;
    }

    public String getsCurrentArtist() {
        return sCurrentArtist;
    }

    public void setsCurrentArtist(String sCurrentArtist) {
        this.sCurrentArtist = sCurrentArtist;
    }

    public String getsCurrentSong() {
        return sCurrentSong;
    }

    public void setsCurrentSong(String sCurrentSong) {
        this.sCurrentSong = sCurrentSong;
    }

    public String getsCurrentAlbum() {
        return sCurrentAlbum;
    }

    public void setsCurrentAlbum(String sCurrentAlbum) {
        this.sCurrentAlbum = sCurrentAlbum;
    }

    public String getsMetadata() {
        return sMetadata;
    }

    public void setsMetadata(String sMetadata) {
        this.sMetadata = sMetadata;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
    }

    public String getsCurrentPlayingImage() {
        return sCurrentPlayingImage;
    }

    public void setsCurrentPlayingImage(String sCurrentPlayingImage) {
        this.sCurrentPlayingImage = sCurrentPlayingImage;
    }

    /**
     * Matches on stationId alone, using String.equals against the other station's getter. Name,
     * streams, favorite flag and playback state are ignored, so two stations with the same ID but
     * different now-playing data count as equal.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Station)) {
            return false;
        }

        Station station = (Station) obj;
        return (this.stationId.equals(station.getStationId()));
    }

    /**
     * Hashes only stationId, which keeps it consistent with equals so that equal stations land in
     * the same hash bucket. Objects.hash wraps the single value in an array, so a null ID hashes
     * without throwing.
     */
    @Override
    public int hashCode() {
        return Objects.hash(stationId);
    }

    /**
     * Android looks up this static field by name when unparcelling a Station. createFromParcel
     * hands the parcel to the protected constructor, and newArray builds arrays for typed-array
     * reads.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings, ints and bytes, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty-six values in a fixed order: ten station strings, sMetadata, playbackState as
     * an int, six now-playing strings, two flag bytes, two strings, one flag byte and three
     * strings. Each boolean goes out as one byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationId);
        dest.writeString(stationName);
        dest.writeString(stationDescription);
        dest.writeString(stationLogo);
        dest.writeString(station16x9Image);
        dest.writeString(station4x3Image);
        dest.writeString(stationAlbumArt);
        dest.writeString(stationPrimaryStream);
        dest.writeString(stationBackupStream);
        dest.writeString(stationMetadataUrl);
        dest.writeString(sMetadata);
        dest.writeInt(playbackState);
        dest.writeString(sCurrentPlayingImage);
        dest.writeString(sCurrentArtist);
        dest.writeString(sCurrentSong);
        dest.writeString(sCurrentAlbum);
        dest.writeString(sNextSong);
        dest.writeString(sSongPurchaseLink);
        dest.writeByte(isPlayingAd ? (byte) 1 : 0);
        dest.writeByte(isPlayingNews ? (byte) 1 : 0);
        dest.writeString(sOnDemandStationID);
        dest.writeString(sTargeting);
        dest.writeByte(isPlayingVideoAd ? (byte) 1 : 0);
        dest.writeString(sCurrentBcId);
        dest.writeString(sCurrentComposer);
        dest.writeString(sCurrentLabel);
    }

    /**
     * Reads back what writeToParcel wrote, field for field in the same order. A new field must be
     * added at the same position in both methods; otherwise every later read picks up the wrong
     * value. Any nonzero byte is read as true.
     */
    protected Station(Parcel in) {
        stationId = in.readString();
        stationName = in.readString();
        stationDescription = in.readString();
        stationLogo = in.readString();
        station16x9Image = in.readString();
        station4x3Image = in.readString();
        stationAlbumArt = in.readString();
        stationPrimaryStream = in.readString();
        stationBackupStream = in.readString();
        stationMetadataUrl = in.readString();
        sMetadata = in.readString();
        playbackState = in.readInt();
        sCurrentPlayingImage = in.readString();
        sCurrentArtist = in.readString();
        sCurrentSong = in.readString();
        sCurrentAlbum = in.readString();
        sNextSong = in.readString();
        sSongPurchaseLink = in.readString();
        isPlayingAd = in.readByte() != 0;
        isPlayingNews = in.readByte() != 0;
        sOnDemandStationID = in.readString();
        sTargeting = in.readString();
        isPlayingVideoAd = in.readByte() != 0;
        sCurrentBcId = in.readString();
        sCurrentComposer = in.readString();
        sCurrentLabel = in.readString();
    }
}
