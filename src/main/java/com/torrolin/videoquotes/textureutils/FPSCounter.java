package com.torrolin.videoquotes.textureutils;

import android.util.Log;

import com.torrolin.videoquotes.LoggerConfig;

/**
 * Counts frames and logs how many were drawn in each second.
 */
public class FPSCounter {

    private long startTimeNs = System.nanoTime();
    private int frames = 0;

    public void logFrame() {
        frames++;
        if (System.nanoTime() - startTimeNs >= 1000000000L) {
            if (LoggerConfig.ON) {
                Log.d("FPSCounter", "fps: " + frames);
            }
            frames = 0;
            startTimeNs = System.nanoTime();
        }
    }
}
