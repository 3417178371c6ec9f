/*
 * Plays one music link at a time through a single MediaPlayer that the activity owns.
 * quickPlayMusic starts playback or, on a repeat of the same link, stops it. stopMusic is the only
 * place that releases the player and clears the link, and onDestroy calls it so no player outlives
 * the activity.
 */
package com.selbero.azimov;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.selbero.azimov.util.Log;

import java.io.IOException;

/**
 * Base activity of the app: it plays an event's music for quick play.
 */
public class Azimov_Activity extends AppCompatActivity {

    /**
     * Class.toString gives "class " followed by the full class name, and that string is the log
     * tag.
     */
    private static final String TAG = Azimov_Activity.class.toString();

    private MediaPlayer mMediaPlayer;
    /**
     * Holds the link of the current player and is null when nothing plays; it is compared to
     * detect a second tap on the same link.
     */
    private String mPlayingLink;

    /**
     * Plays the music at the link; the same link again stops it.
     *
     * @param musicLink  the stream or file URL
     * @param title      the name shown while it plays
     * @param onComplete told when the music ends, may be null
     */
    public void quickPlayMusic(String musicLink, String title, final MediaPlayer.OnCompletionListener onComplete) {
        if (TextUtils.isEmpty(musicLink)) {
            return;
        }
        // Compared before stopMusic clears mPlayingLink. Tapping link A while A plays stops it and
        // returns. Tapping B while A plays stops A and starts B.
        final boolean samePlaying = musicLink.equals(mPlayingLink);
        stopMusic();
        if (samePlaying) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(musicLink);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "cannot play " + musicLink, e);
            // The new player is released here so no native resources stay held; the fields were
            // already cleared by stopMusic.
            player.release();
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepareAsync returns at once, and playback begins only here, once the source is
                // ready.
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // stopMusic runs first, so by the time onComplete receives mp it has already been
                // released and mPlayingLink is null.
                stopMusic();
                if (onComplete != null) {
                    onComplete.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "error " + what + " playing " + mPlayingLink);
                stopMusic();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        // Both fields are set before prepareAsync so that a stop during preparation releases this
        // player.
        mMediaPlayer = player;
        mPlayingLink = musicLink;
        player.prepareAsync();
        if (!TextUtils.isEmpty(title)) {
            Toast.makeText(this, getString(R.string.now_playing_x, title), Toast.LENGTH_SHORT).show();
        }
    }

    private void stopMusic() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Cleared even when there is no player, so the next call never sees a stale link as
        // "same".
        mPlayingLink = null;
    }

    @Override
    protected void onDestroy() {
        stopMusic();
        super.onDestroy();
    }
}
