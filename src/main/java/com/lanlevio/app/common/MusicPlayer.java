/*
 * Keeps one MediaPlayer for the whole process, built from an asset. get creates the holder lazily,
 * play loads or resumes, pause halts, and stop releases. The asset field records what the player
 * holds, so play with the same name only resumes. MainActivityTest expects music on show, pause
 * and resume with the activity, and a release on destroy.
 */
package com.lanlevio.app.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * The app's one background music player, playing an asset file.
 */
public class MusicPlayer {

    private static MusicPlayer instance;

    private final Context context;
    /**
     * Tests read this field directly; it is null whenever nothing is loaded.
     */
    public MediaPlayer player;
    private String asset;

    private MusicPlayer(Context context) {
        this.context = context;
    }

    public static synchronized MusicPlayer get(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity that is passed in.
            instance = new MusicPlayer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts the asset, or resumes it when it is the one already loaded.
     */
    public void play(String asset, boolean loop) {
        // On this path the loop flag is ignored; a resumed player keeps its first looping setting.
        if (player != null && asset.equals(this.asset)) {
            if (!player.isPlaying()) {
                player.start();
            }
            return;
        }
        // Releases any other asset before the new one opens.
        stop();
        // try-with-resources closes the descriptor once prepare is done; MediaPlayer lets the
        // caller close it after setDataSource returns.
        try (AssetFileDescriptor fd = context.getAssets().openFd(asset)) {
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setLooping(loop);
            // prepare is synchronous, so start can follow at once.
            player.prepare();
            player.start();
            // Set only after every step succeeds, so a failed load leaves asset null.
            this.asset = asset;
        } catch (IOException e) {
            Log.w("MusicPlayer", "Can't play " + asset, e);
            // Releases the half-built player.
            stop();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Releases the player; the next play starts afresh.
     */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
            // Clearing asset makes the next play reload, even for the same name.
            asset = null;
        }
    }
}
