/*
 * Plain data holder for one app card: heading, subheading, body text and a drawable resource id,
 * which AppsAdapter reads to fill a row.
 */
package com.melmetor.cbnradio.views.about;

public class App {
    private String tvHeading;
    private String tvSubHeading;
    private String tvContent;

    /**
     * Boxed, so an App made with the no-argument constructor holds null here until setImg is
     * called.
     */
    private Integer img;

    public App() {
    }

    public App(String tvHeading, String tvSubHeading, String tvContent, Integer img) {
        this.tvHeading = tvHeading;
        this.tvSubHeading = tvSubHeading;
        this.tvContent = tvContent;
        this.img = img;
    }

    /**
     * Unboxes img, so setImg must have been called with a non-null value first or this throws
     * NullPointerException.
     */
    public int getImg() {
        return img;
    }

    public void setImg(Integer img) {
        this.img = img;
    }

    public String getTvHeading() {
        return tvHeading;
    }

    public void setTvHeading(String tvHeading) {
        this.tvHeading = tvHeading;
    }

    public String getTvSubHeading() {
        return tvSubHeading;
    }

    public void setTvSubHeading(String tvSubHeading) {
        this.tvSubHeading = tvSubHeading;
    }

    public String getContent() {
        return tvContent;
    }

    public void setContent(String tvContent) {
        this.tvContent = tvContent;
    }
}
