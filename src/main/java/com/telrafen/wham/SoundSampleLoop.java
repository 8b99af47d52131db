/*
 * A sound that repeats until stopped, and reports whether it is playing.
 */
package com.telrafen.wham;

public interface SoundSampleLoop {

    void play(float left_volume, float right_volume);

    void stop();

    void setVolume(float left_volume, float right_volume);

    boolean isPlaying();

}
