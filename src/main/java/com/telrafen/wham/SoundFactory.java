/*
 * Loads one-shot and looping sound samples by file name, and releases them.
 */
package com.telrafen.wham;

public interface SoundFactory {

    SoundSample loadSample(String filename);

    SoundSampleLoop loadSampleLoop(String filename);

    void unload();

}
