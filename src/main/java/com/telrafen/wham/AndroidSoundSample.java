/*
 * Wraps one SoundPool sound id and plays it as a one-shot or a looping sound, depending on the
 * constructor flag. The sample does nothing until the factory calls setReady after loading. It
 * keeps the last stream id, so stop and setVolume act on the latest play.
 */
package com.telrafen.wham;

import android.media.SoundPool;

public class AndroidSoundSample implements SoundSample, SoundSampleLoop {

    private int id;
    private SoundPool pool;
    private boolean ready;
    private boolean playing;
    private boolean should_loop;
    private int stream_id;

    public AndroidSoundSample(SoundPool sound_pool, int sound_id, boolean loop) {
        pool = sound_pool;
        id = sound_id;
        ready = false;
        playing = false;
        should_loop = loop;
        stream_id = -1;
    }

    public int getId() {
        return id;
    }

    public void setReady() {
        ready = true;
    }

    @Override
    public void play(float left_volume, float right_volume) {
        // Only looping samples set playing, so a looping sample ignores play until stopped, while
        // a one-shot can be retriggered and always reports not playing.
        if (ready && (!playing)) {
            if (should_loop) {
                playing = true;
                // A loop count of -1 repeats forever, and a rate of 1.0 is normal speed.
                stream_id = pool.play(id, left_volume, right_volume, 0, -1, 1.0f);
            } else {
                // A loop count of 0 plays the sound once.
                stream_id = pool.play(id, left_volume, right_volume, 0, 0, 1.0f);
            }
        }
    }

    @Override
    public void stop() {
        if (ready) {
            pool.stop(stream_id);
            playing = false;
            stream_id = -1;
        }
    }

    @Override
    public void setVolume(float left_volume, float right_volume) {
        if (ready) {
            pool.setVolume(stream_id, left_volume, right_volume);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

}
