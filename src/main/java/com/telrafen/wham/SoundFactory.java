package com.telrafen.wham;

/**
 * Creates one-shot and looping sounds by file name. unload frees them all together.
 */
public interface SoundFactory {

    SoundSample loadSample(String s);

    SoundSampleLoop loadSampleLoop(String s);

    void unload();

}
