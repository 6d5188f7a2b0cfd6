package com.brasanix.autogen.video.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the three child views of a video_list_item row so findViewById runs once per inflated
 * view. It is stored as the row's tag, except on the first row.
 */
public class VideoListViewHolder {
    private Button videoListPlay;
    private TextView videoTitle;
    private ImageView videoPic;
    /**
     * @return the videoListPlay
     */
    public Button getVideoListPlay() {
        return videoListPlay;
    }
    /**
     * @param videoListPlay the videoListPlay to set
     */
    public void setVideoListPlay(Button videoListPlay) {
        this.videoListPlay = videoListPlay;
    }
    /**
     * @return the videoTitle
     */
    public TextView getVideoTitle() {
        return videoTitle;
    }
    /**
     * @param videoTitle the videoTitle to set
     */
    public void setVideoTitle(TextView videoTitle) {
        this.videoTitle = videoTitle;
    }
    /**
     * @return the videoPic
     */
    public ImageView getVideoPic() {
        return videoPic;
    }
    /**
     * @param videoPic the videoPic to set
     */
    public void setVideoPic(ImageView videoPic) {
        this.videoPic = videoPic;
    }
    
}
