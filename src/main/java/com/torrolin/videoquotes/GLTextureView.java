/*
 * Draws an animated template on its own GL thread into this view's surface, with the time driven
 * by the uptime clock. The surface callbacks store the SurfaceTexture and its size and notify the
 * hosting Context. initRenderer must come after onTextureAvailable, because the render thread
 * builds its EGL window surface on mSurfaceTexture. The UI thread and the GL thread share the
 * volatile fields: the size, the opacity, fps and the pause, reset and initialization flags, each
 * read fresh on every frame. Completion and renderer errors are posted to the main thread, while
 * the started callback runs on the GL thread.
 */
package com.torrolin.videoquotes;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

/**
 * Plays a template on a TextureView. When its surface is there, the activity showing it (its
 * Context, when that is a TextureAnimationListener) is told through onTextureAvailable and calls
 * initRenderer. A GL thread with an EGL context on the surface then builds the
 * TemplateSystemNative and draws it at the set fps from 0 to its total time, then stays paused on
 * the last frame until resetAnimation.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Only a Context that implements this itself gets these calls; init picks it up, and there is
     * no setter.
     */
    public interface TextureAnimationListener {
        void onTextureAvailable();

        void onTextureDestroyed();

        void onRendereProgressUpdate(int progress);

        /**
         * Called on the GL thread each time the animation starts from 0.
         */
        void onTextureAnimtionStarted();

        /**
         * Called on the UI thread when the animation reaches its end.
         */
        void onTextureAnimtionCompleted();
    }

    /**
     * Receives the stack trace text of a failed template build, posted to the main thread.
     */
    public interface onCreateRendererError {
        void onRendererCreateError(String errorMsg);
    }

    private TextureAnimationListener mAnimationListener;
    private onCreateRendererError mErrorListener;
    /**
     * Used by the GL thread to run the completion and error callbacks on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Written by the surface callback and read by the render thread when it creates its EGL window
     * surface.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * Written on the UI thread and compared on every frame by the GL thread, which calls
     * onSurfaceChanged when they differ.
     */
    private volatile int surfaceWidth, surfaceHeight;
    private RenderThread renderThread;

    /**
     * The alpha of the clear colour used on every frame: 1 clears to opaque black and 0 to
     * transparent.
     */
    private volatile float mBackgroundOpacity = 1f;
    /**
     * Sets the sleep between frames to 1000 / fps ms; 30 gives 33 ms, and 0 or a negative value is
     * treated as 1, giving 1000 ms.
     */
    private volatile int fps = 30;
    /**
     * Written by both threads: setPaused on the UI side, and the GL thread sets it at the end of
     * the animation and clears it on a reset.
     */
    private volatile boolean isPaused = false;
    /**
     * Becomes true once the GL thread has set the surface size on the template, and goes back to
     * false on each initRenderer.
     */
    private volatile boolean isInitializationDone = false;
    private volatile boolean isSurfaceAvailable = false;
    /**
     * A one-shot request that the GL thread clears when it handles it on the next frame.
     */
    private volatile boolean isResetRequested = false;

    public GLTextureView(Context context) {
        super(context);
        init(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof TextureAnimationListener) {
            mAnimationListener = (TextureAnimationListener) context;
        }
        // The view listens to its own surface.
        setSurfaceTextureListener(this);
    }

    public void setListener(onCreateRendererError listener) {
        mErrorListener = listener;
    }

    public void setmBackgroundOpacity(float opacity) {
        mBackgroundOpacity = opacity;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * Starts a GL thread that builds the template (width x height is both its size and its
     * output size) and plays it. A renderer started before is stopped first.
     */
    public void initRenderer(String backgroundImagePath, int templateId, int colorOptionId, String fontName,
                             String templateText, int animationType, float width, float height,
                             float pauseTimeFactor, boolean isWatermarked) {
        // The old thread is joined before the flags are reset, so it cannot set
        // isInitializationDone or isPaused after they are cleared for the new run, and two threads
        // never draw on the surface at once.
        stopRenderThread();
        isInitializationDone = false;
        isPaused = false;
        isResetRequested = false;
        renderThread = new RenderThread(backgroundImagePath, templateId, colorOptionId, fontName, templateText,
                animationType, width, height, pauseTimeFactor, isWatermarked);
        renderThread.start();
    }

    public boolean isInitializationDone() {
        return isInitializationDone;
    }

    /**
     * Plays the animation again from 0.
     */
    public void resetAnimation() {
        // Takes effect on the GL thread's next frame, which resets the template, sets the time to
        // 0, clears the pause and fires onTextureAnimtionStarted again.
        isResetRequested = true;
    }

    public boolean isTextureSurfaceAvailable() {
        return isSurfaceAvailable;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        // While paused, frames keep being drawn at fps, but the time stays where it was.
        isPaused = paused;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceTexture = surface;
        surfaceWidth = width;
        surfaceHeight = height;
        isSurfaceAvailable = true;
        if (mAnimationListener != null) {
            mAnimationListener.onTextureAvailable();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The GL thread sees the new size on its next frame.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        isSurfaceAvailable = false;
        // The thread is stopped and joined before returning true, so its EGL surface is already
        // destroyed when TextureView releases the SurfaceTexture.
        stopRenderThread();
        if (mAnimationListener != null) {
            mAnimationListener.onTextureDestroyed();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * A view taken out of the window stops drawing before its surface goes.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRenderThread();
    }

    private void stopRenderThread() {
        if (renderThread != null) {
            // The loop checks this once per frame, so join waits up to one frame plus its sleep,
            // and then for the EGL teardown, on the calling thread.
            renderThread.running = false;
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            renderThread = null;
        }
    }

    private class RenderThread extends Thread {
        /**
         * Cleared by stopRenderThread. It is also reported to the template through
         * onThreadRunning.
         */
        volatile boolean running = true;
        private final String backgroundImagePath, fontName, templateText;
        private final int templateId, colorOptionId, animationType;
        private final float width, height, pauseTimeFactor;
        private final boolean isWatermarked;

        RenderThread(String backgroundImagePath, int templateId, int colorOptionId, String fontName,
                     String templateText, int animationType, float width, float height,
                     float pauseTimeFactor, boolean isWatermarked) {
            super("GLTextureView");
            this.backgroundImagePath = backgroundImagePath;
            this.templateId = templateId;
            this.colorOptionId = colorOptionId;
            this.fontName = fontName;
            this.templateText = templateText;
            this.animationType = animationType;
            this.width = width;
            this.height = height;
            this.pauseTimeFactor = pauseTimeFactor;
            this.isWatermarked = isWatermarked;
        }

        @Override
        public void run() {
            // Sets up EGL for this thread: the default display, the first RGBA8888 ES2 config, a
            // context and a window surface on the view's SurfaceTexture.
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // The major version goes into version[0] and the minor into version[1].
            EGL14.eglInitialize(display, version, 0, version, 1);
            int[] configAttributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, numConfigs, 0);
            EGLContext eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], mSurfaceTexture,
                    new int[]{EGL14.EGL_NONE}, 0);
            // Makes the context current on this thread; every GLES20 call below relies on it.
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);

            // Built here, since it uploads its textures to this thread's context.
            TemplateSystemNative templateSystem = new TemplateSystemNative(getContext(), backgroundImagePath,
                    templateId, colorOptionId, fontName, templateText, width, height, width, height,
                    animationType, isWatermarked, pauseTimeFactor, new RenderedProgress() {
                @Override
                public void onUpdateProgress(int progress) {
                    if (mAnimationListener != null) {
                        mAnimationListener.onRendereProgressUpdate(progress);
                    }
                }

                @Override
                public boolean onThreadRunning() {
                    // Gives the template the same stop flag as the draw loop.
                    return running;
                }
            });

            // On a failed build, no frame is drawn and isInitializationDone stays false; only the
            // error listener hears of it.
            if (!templateSystem.isObjectInitialized()) {
                final String stackTrace = Log.getStackTraceString(templateSystem.getErrorObject());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mErrorListener != null) {
                            mErrorListener.onRendererCreateError(stackTrace);
                        }
                    }
                });
            } else {
                draw(templateSystem, display, eglSurface);
                templateSystem.destroyTemplateSystem();
            }

            // Runs on both paths: the context is unbound before the surface and the context are
            // destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, eglContext);
            EGL14.eglReleaseThread();
        }

        /**
         * Draws frames until stopped. The time runs with the uptime clock while not paused.
         */
        private void draw(TemplateSystemNative templateSystem, EGLDisplay display, EGLSurface eglSurface) {
            // Keeps the size last passed to the template, so a change from the UI thread can be
            // detected per frame.
            int currentWidth = surfaceWidth, currentHeight = surfaceHeight;
            templateSystem.onSurfaceCreated();
            templateSystem.onSurfaceChanged(currentWidth, currentHeight);
            // Set only after onSurfaceCreated and onSurfaceChanged, so a caller that polls
            // isInitializationDone sees a template that is ready to draw.
            isInitializationDone = true;

            float totalTime = templateSystem.getTotalTimeInSec();
            float time = 0f;
            boolean isStarted = false;
            long lastFrameTime = SystemClock.uptimeMillis();
            while (running) {
                long now = SystemClock.uptimeMillis();
                // A reset is handled before the pause check, so it also restarts a paused or
                // finished animation from 0.
                if (isResetRequested) {
                    isResetRequested = false;
                    templateSystem.resetComponent();
                    time = 0f;
                    isStarted = false;
                    isPaused = false;
                } else if (!isPaused) {
                    // The measured elapsed time is added, capped at totalTime, so the speed does
                    // not depend on fps; for example, 33 ms frames against a 5 s total reach the
                    // end after about 150 frames.
                    time = Math.min(time + (now - lastFrameTime) / 1000f, totalTime);
                }
                // Updated even while paused, so that resuming does not jump ahead by the time
                // spent paused.
                lastFrameTime = now;

                // Fires on the GL thread on the first frame of each run, whether after
                // initialization or after a reset.
                if (!isStarted) {
                    isStarted = true;
                    if (mAnimationListener != null) {
                        mAnimationListener.onTextureAnimtionStarted();
                    }
                }

                if (currentWidth != surfaceWidth || currentHeight != surfaceHeight) {
                    currentWidth = surfaceWidth;
                    currentHeight = surfaceHeight;
                    templateSystem.onSurfaceChanged(currentWidth, currentHeight);
                }
                GLES20.glClearColor(0f, 0f, 0f, mBackgroundOpacity);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                templateSystem.drawTemplate(time, totalTime);
                EGL14.eglSwapBuffers(display, eglSurface);

                // Setting isPaused makes this fire once per play; the listener then runs on the UI
                // thread through mainHandler.
                if (time >= totalTime && !isPaused) {
                    isPaused = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAnimationListener != null) {
                                mAnimationListener.onTextureAnimtionCompleted();
                            }
                        }
                    });
                }

                try {
                    // The draw time adds to this sleep, so the real frame rate is somewhat below
                    // fps; the time still follows the clock.
                    Thread.sleep(1000 / Math.max(1, fps));
                } catch (InterruptedException e) {
                    // An interrupt ends the loop, after which run destroys the template and tears
                    // down EGL as it does on a normal stop.
                    return;
                }
            }
        }
    }
}
