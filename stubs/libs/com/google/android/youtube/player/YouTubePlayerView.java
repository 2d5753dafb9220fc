/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView, which no registry serves.
 * Only ActivityVideoPlayerBinding names it, as a view in activity_video_player: a plain
 * container so that layout inflates; it plays nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
