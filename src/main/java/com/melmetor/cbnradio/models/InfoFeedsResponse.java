/*
 * Gson fills data from the JSON key data and maps each element's snake_case keys onto InfoFeed
 * through the SerializedName annotations. InfoFeed is also a Room entity, so a fetched list can be
 * written straight into the InfoFeed table and read back by DaoFeed_Impl without a separate row
 * type. getData returns null when the JSON has no data key.
 */
package com.melmetor.cbnradio.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root object of the info feed list; each feed is also a row of the InfoFeed table.
 */
public class InfoFeedsResponse {
    @SerializedName("data")
    private List<InfoFeed> data;

    public List<InfoFeed> getData() {
        return data;
    }

    @Entity
    public static class InfoFeed {
        @PrimaryKey
        @NonNull
        @SerializedName("id")
        private String id = "";

        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        /**
         * Table columns use the Java field names, such as linkText, not the JSON keys.
         */
        @SerializedName("link_text")
        private String linkText;

        @SerializedName("link_url")
        private String linkUrl;

        @SerializedName("ad_radio_keyword")
        private String adRadioKeyword;

        @SerializedName("image")
        private String image;

        @NonNull
        public String getId() {
            return id;
        }

        public void setId(@NonNull String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLinkText() {
            return linkText;
        }

        public void setLinkText(String linkText) {
            this.linkText = linkText;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getAdRadioKeyword() {
            return adRadioKeyword;
        }

        public void setAdRadioKeyword(String adRadioKeyword) {
            this.adRadioKeyword = adRadioKeyword;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
