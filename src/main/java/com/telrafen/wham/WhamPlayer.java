package com.telrafen.wham;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;

import com.telrafen.system.AndroidResources;
import com.telrafen.system.Debug;

import java.io.File;

/**
 * Plays one music track through a single MediaPlayer. Every player call runs on a new background
 * thread.
 */
public class WhamPlayer {

    private static String path = "telrafen/mermaid";
    private MediaPlayer player;
    private boolean playing;
    private boolean changing_volume;
    private float lvolume;
    private float rvolume;

    public WhamPlayer() {
        player = new MediaPlayer();
    }

    public void play(final String filename, final float left_volume, final float right_volume, final boolean repeat) {
        // While playing is true, calls are ignored. stop must be called first to switch tracks.
        if (playing) return;
        // The lock is held only while the thread is created and started, not while run executes.
        synchronized (player) {
            Thread thread = new Thread() {
                public void run() {
                    if (AndroidResources.isUsingAssets()) {
                        try {
                            // stop and reset return the player to idle so that setDataSource is
                            // accepted when a track was already loaded.
                            player.stop();
                            player.reset();
                            AssetFileDescriptor afd = AndroidResources.getAssets().openFd(filename + ".mp3");
                            // An asset descriptor covers a region of the packed file, so the
                            // offset and length are required.
                            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            // The descriptor may be closed once setDataSource has returned.
                            afd.close();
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
            };
            thread.start();
        }

    }

    public void stop() {
        synchronized (player) {
            Thread thread = new Thread() {
                public void run() {
                    player.stop();
                    player.reset();
                }
            };
            thread.start();
        }
        // Cleared at once, before the background stop has run.
        playing = false;
    }

    public void setVolume(final float left_volume, final float right_volume) {
        // Only changed values are sent. While one change is still being applied, new ones are
        // dropped. lvolume and rvolume update only after it lands.
        if ((left_volume != lvolume) || (right_volume != rvolume)) {
            if (changing_volume) return;
            changing_volume = true;
            synchronized (player) {
                Thread thread = new Thread() {
                    public void run() {
                        player.setVolume(left_volume, right_volume);
                        changing_volume = false;
                        lvolume = left_volume;
                        rvolume = right_volume;
                    }
                };
                thread.start();
            }
        }
    }

}
