/*
 * Callback through which an implementer receives integer position updates.
 */
package com.torrolin.videoquotes;

public interface ProgressInterface {

    public void onUpdateProgress(int position);
}
