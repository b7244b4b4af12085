/*
 * Holds one video from the feed: id, title, address, thumbnail and three counts, all fixed at
 * construction. The no-argument constructor leaves every string null and every count zero. That is
 * how the loading footer, whose getVid() is null, is told apart from real rows.
 */
package com.velrinix.newsapp.kmrgold.Model;

public class Videoresult {

    private String vid;
    private String video_title;
    private String video_url;
    private String video_thumbnail;
    /**
     * likes, view and down hold the JSON fields of the same names, read as ints.
     */
    private int likes;
    private int view;
    private int down;

    // An empty result: the adapter's loading footer.
    public Videoresult() {
    }

    public Videoresult(String vid, String video_title, String video_url, String video_thumbnail,
                       int likes, int view, int down) {
        this.vid = vid;
        this.video_title = video_title;
        this.video_url = video_url;
        this.video_thumbnail = video_thumbnail;
        this.likes = likes;
        this.view = view;
        this.down = down;
    }

    public String getVid() {
        return vid;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_thumbnail() {
        return video_thumbnail;
    }

    public int getLikes() {
        return likes;
    }

    public int getView() {
        return view;
    }

    public int getDown() {
        return down;
    }
}
