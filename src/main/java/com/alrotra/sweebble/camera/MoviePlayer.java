package com.alrotra.sweebble.camera;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * Plays a post's video (a local file or a URL) on a Surface with MediaPlayer, silent and looping
 * as the post screen plays it, and tells its PlayerFeedback once playback has stopped.
 */
public class MoviePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private final Context context;
    private final Uri source;
    private final Surface surface;
    private final PlayerFeedback feedback;
    private MediaPlayer mp;

    public MoviePlayer(Context context, Uri source, Surface surface, PlayerFeedback feedback) {
        this.context = context;
        this.source = source;
        this.surface = surface;
        this.feedback = feedback;
    }

    public void play() throws IOException {
        stop();
        mp = new MediaPlayer();
        mp.setDataSource(context, source);
        mp.setSurface(surface);
        mp.setVolume(0, 0);
        mp.setLooping(true);
        mp.setOnPreparedListener(this);
        mp.setOnErrorListener(this);
        mp.prepareAsync();
    }

    public void stop() {
        if (mp != null) {
            mp.release();
            mp = null;
            feedback.playbackStopped();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        stop();
        return true;
    }

    public interface PlayerFeedback {
        void playbackStopped();
    }
}
