package com.zensavio.family.gaming.team.family.top.videos.fragment;

/**
 * One video of a playlist: its title and its YouTube id.
 */
public class GetVideos {
    private String title;
    private String vid;

    public GetVideos(String title, String vid) {
        this.title = title;
        this.vid = vid;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVid() {
        return this.vid;
    }
}
