/*
 * A sound effect that can be played, stopped and given per-channel volume.
 */
package com.telrafen.wham;

public interface SoundSample {

    void play(float left_volume, float right_volume);

    void stop();

    void setVolume(float left_volume, float right_volume);

}
