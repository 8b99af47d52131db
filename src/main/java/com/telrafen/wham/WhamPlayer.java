package com.telrafen.wham;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;

import com.telrafen.system.AndroidResources;
import com.telrafen.system.Debug;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Plays one music track through a single MediaPlayer. Every player call runs on a background
 * worker, one at a time and in the order the calls were made; the worker ends when idle.
 */
public class WhamPlayer {

    private static String path = "telrafen/mermaid";
    private MediaPlayer player;
    private boolean playing;
    private boolean changing_volume;
    private float lvolume;
    private float rvolume;
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public WhamPlayer() {
        player = new MediaPlayer();
    }

    public void play(final String filename, final float left_volume, final float right_volume, final boolean repeat) {
        // While playing is true, calls are ignored. stop must be called first to switch tracks.
        if (playing) return;
        // The lock is held only while the call is queued, not while run executes.
        synchronized (player) {
            worker.execute(new Runnable() {
                public void run() {
                    if (AndroidResources.isUsingAssets()) {
                        try {
                            // stop and reset return the player to idle so that setDataSource is
                            // accepted when a track was already loaded.
                            player.stop();
                            player.reset();
                            AssetFileDescriptor afd = AndroidResources.getAssets().openFd(filename + ".mp3");
                            try {
                                // An asset descriptor covers a region of the packed file, so the
                                // offset and length are required.
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            } finally {
                                // The descriptor may be closed once setDataSource has returned or
                                // thrown.
                                afd.close();
                            }
                            player.setVolume(left_volume, right_volume);
                            player.setLooping(repeat);
                            // prepare blocks until the track is ready, which is why this runs off
                            // the caller's thread.
                            player.prepare();
                            player.seekTo(0);
                            player.start();
                        } catch (Exception e) {
                            Debug.d("EXC", "" + e);
                        }
                    } else {
                        try {
                            File sd_dir = Environment.getExternalStorageDirectory();
                            File f = new File(sd_dir, path + "/" + filename + ".mp3");
                            player.stop();
                            player.reset();
                            player.setDataSource(f.getAbsolutePath());
                            player.setVolume(left_volume, right_volume);
                            player.setLooping(repeat);
                            player.prepare();
                            player.seekTo(0);
                            player.start();
                        } catch (Exception e) {
                        }
                    }

                    // Set even when loading threw, so play stays blocked until stop.
                    playing = true;
                }
            });
        }

    }

    public void stop() {
        synchronized (player) {
            worker.execute(new Runnable() {
                public void run() {
                    player.stop();
                    player.reset();
                    // Cleared again here, after any play queued before this stop has set it.
                    playing = false;
                }
            });
        }
        // Cleared at once, before the background stop has run; a play queued after it runs after it.
        playing = false;
    }

    public void setVolume(final float left_volume, final float right_volume) {
        // Only changed values are sent. While one change is still being applied, new ones are
        // dropped. lvolume and rvolume update only after it lands.
        if ((left_volume != lvolume) || (right_volume != rvolume)) {
            if (changing_volume) return;
            changing_volume = true;
            synchronized (player) {
                worker.execute(new Runnable() {
                    public void run() {
                        player.setVolume(left_volume, right_volume);
                        changing_volume = false;
                        lvolume = left_volume;
                        rvolume = right_volume;
                    }
                });
            }
        }
    }

}
