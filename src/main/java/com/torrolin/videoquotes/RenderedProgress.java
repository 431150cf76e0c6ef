/*
 * Callback contract: receives integer progress updates and answers a yes-or-no running query.
 */
package com.torrolin.videoquotes;

public interface RenderedProgress {

	public void onUpdateProgress(int progress);
	public boolean onThreadRunning();
	
}
