/*
 * Loads short WAV effects into one SoundPool and hands out AndroidSoundSample handles. Files come
 * from the APK assets or from a folder on external storage. Each sample is stored under its pool
 * id, so the asynchronous load-complete callback can find it and mark it ready; until then the
 * sample's play, stop and setVolume do nothing.
 */
package com.telrafen.wham;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;
import android.util.SparseArray;

import com.telrafen.system.AndroidResources;

import java.io.File;
import java.io.IOException;

public class AndroidSoundFactory implements SoundFactory, SoundPool.OnLoadCompleteListener {

    /**
     * Folder under the external storage root, used only when assets are not in use.
     */
    private static String path = "telrafen/mermaid";

    private SoundPool pool;
    private SparseArray<AndroidSoundSample> samples;

    public AndroidSoundFactory() {
        // Up to 16 streams can sound at once on the music stream; the last argument is the
        // sample-rate quality.
        pool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        pool.setOnLoadCompleteListener(this);
        samples = new SparseArray<AndroidSoundSample>();
    }

    private AndroidSoundSample loadAndroidSample(String filename, boolean loop) {

        // Stays -1 if openFd throws, and the sample is still returned, but no load callback will
        // ever mark it ready.
        int id = -1;

        if (AndroidResources.isUsingAssets()) {

            try {
                id = pool.load(AndroidResources.getAssets().openFd(filename + ".wav"), 1);
            } catch (IOException e) {
            }

        } else {

            File sd_dir = Environment.getExternalStorageDirectory();
            File f = new File(sd_dir, path + "/" + filename + ".wav");
            id = pool.load(f.getAbsolutePath(), 1);

        }

        AndroidSoundSample s = new AndroidSoundSample(pool, id, loop);
        // Keyed by pool id so that onLoadComplete can look the sample up by the id it receives.
        samples.put(id, s);
        return s;
    }

    public SoundSample loadSample(String filename) {
        return loadAndroidSample(filename, false);
    }

    public SoundSampleLoop loadSampleLoop(String filename) {
        return loadAndroidSample(filename, true);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int id, int status) {
        // Status 0 means the load succeeded; a failed load leaves the sample not ready.
        if (status == 0) {
            AndroidSoundSample s = samples.get(id);
            s.setReady();
        }
    }

    public void unload() {
        // Releases every loaded sound; samples from this factory can't play after this.
        pool.release();
    }

}
