/*
 * The recording runs in a fixed order. First the EGL context is made current and the template is
 * built and sized. Then encodeAudio turns the soundtrack into AAC frames held in memory, and only
 * after that are the muxer and encodeVideo run. The two encoders meet through fields: drainAudio
 * fills audioFormat and the sample lists, and drainVideo later adds both tracks and starts the
 * muxer when the video encoder reports its format, so the audio must be complete before any video
 * is drained. The finally block tears down the template, the muxer and EGL whether or not a step
 * failed.
 */
package com.torrolin.videoquotes.recording;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.torrolin.videoquotes.ProgressInterface;
import com.torrolin.videoquotes.TemplateSystemNative;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves a design as an MP4. The template is drawn frame by frame into an offscreen EGL pbuffer on
 * the calling (worker) thread, each frame is read back with glReadPixels and queued as YUV 4:2:0
 * (NV12) into an H.264 encoder. The music is decoded, cut to the video's length, encoded as AAC and
 * muxed with the video. Every failure is thrown to the caller.
 */
public class CustomVideoRecorder {

    private static final String VIDEO_MIME = "video/avc";
    private static final String AUDIO_MIME = "audio/mp4a-latm";
    /**
     * Frame i is drawn at i/30 s and stamped i*1000000/30 µs, so frame 30 falls at exactly 1 s.
     */
    private static final int FPS = 30;
    private static final int AUDIO_BIT_RATE = 128000;
    /**
     * Wait per dequeue in microseconds (10 ms); drains that must reach the end of stream wait this
     * long, while the others poll with 0.
     */
    private static final long TIMEOUT_US = 10000;

    private ProgressInterface progressListener;

    private MediaMuxer muxer;
    /**
     * Muxer track index of the video; it stays -1 until drainVideo sees the encoder's output
     * format.
     */
    private int videoTrack = -1;
    /**
     * Video output that comes out before the muxer has started is released without being written.
     */
    private boolean muxerStarted = false;

    /**
     * The encoded AAC frames and their format, kept until the video encoder gives its format and
     * the muxer can start.
     */
    private MediaFormat audioFormat;
    /**
     * Parallel lists: entry i of audioSamples holds the bytes of one AAC frame, and entry i of
     * audioInfos holds its size and timestamp, with offset 0 because each array starts at its
     * frame.
     */
    private final List<byte[]> audioSamples = new ArrayList<>();
    private final List<MediaCodec.BufferInfo> audioInfos = new ArrayList<>();

    public CustomVideoRecorder() {
    }

    public void setProgressListener(ProgressInterface progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Runs entirely on the calling thread, which must not need another EGL context current
     * afterwards, since the finally block unbinds it. A non-null mp3Path is used instead of
     * audioRawResId. templateW and templateH go only to the template, while outW and outH size the
     * pbuffer, the encoder and every frame read back.
     */
    public void customExtractDecodeEditEncodeMuxAudioVideo(float opacity, String bgPath, String text,
                                                           String mp3Path, int audioRawResId, Context context,
                                                           int templateW, int templateH, int outW, int outH,
                                                           int templateId, int colorOptionId, String font,
                                                           String outPath, int animType, float pauseFactor,
                                                           boolean showWatermark) throws Exception {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Major version goes to index 0 and minor to index 1.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("eglInitialize failed");
        }
        // Asks for an RGBA 8888 config that renders OpenGL ES 2 into a pbuffer; only the first
        // match is taken.
        int[] configAttribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
            throw new IllegalStateException("eglChooseConfig failed");
        }
        EGLContext eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // The offscreen surface is exactly outW x outH, the area glReadPixels reads back for each
        // frame.
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, outW, EGL14.EGL_HEIGHT, outH, EGL14.EGL_NONE}, 0);
        // eglCreateContext signals failure with EGL_NO_CONTEXT, so both that and null are tested;
        // eglMakeCurrent binds the context to this thread, which every later GL call here depends
        // on.
        if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT || surface == null
                || !EGL14.eglMakeCurrent(display, surface, surface, eglContext)) {
            throw new IllegalStateException("EGL setup failed");
        }

        TemplateSystemNative templateSystem = null;
        try {
            // Built on this thread, since it uploads its textures into the current context.
            templateSystem = new TemplateSystemNative(context, bgPath, templateId, colorOptionId, font, text,
                    templateW, templateH, outW, outH, animType, showWatermark, pauseFactor, null);
            // A template that failed to build keeps its error, passed on as the cause of this
            // exception.
            if (!templateSystem.isObjectInitialized()) {
                throw new Exception("Template could not be built", templateSystem.getErrorObject());
            }
            // Created, then sized to the output, before the first drawTemplate call.
            templateSystem.onSurfaceCreated();
            templateSystem.onSurfaceChanged(outW, outH);
            // Seconds of animation; this sets both the number of frames and where the audio is
            // cut.
            float totalTime = templateSystem.getTotalTimeInSec();

            // The cut is given in microseconds, e.g. 7.5 s gives 7500000.
            encodeAudio(context, mp3Path, audioRawResId, (long) (totalTime * 1000000L));

            // Created only after the audio succeeded; its tracks are added later, inside
            // drainVideo.
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            encodeVideo(templateSystem, opacity, totalTime, outW, outH);
            // Reached only when encodeVideo returned normally; stop finishes the MP4 file.
            muxer.stop();
        } finally {
            // Runs while the context is still current, before the EGL teardown below.
            if (templateSystem != null) {
                templateSystem.destroyTemplateSystem();
            }
            // Errors from release are only printed, so that the EGL teardown still runs.
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unbinds the context from this thread before destroying the surface and context, then
            // frees the thread's EGL state.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, eglContext);
            EGL14.eglReleaseThread();
        }
    }

    /**
     * Draws every frame, reads it back and feeds it to the H.264 encoder, reporting 0-100.
     */
    private void encodeVideo(TemplateSystemNative templateSystem, float opacity, float totalTime,
                             int outW, int outH) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, outW, outH);
        // Semi-planar layout, with U and V interleaved, matching what rgbaToNv12 writes.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // Bit rate is outW*outH*4 bits per second, e.g. 1080 x 1350 gives 5,832,000.
        format.setInteger(MediaFormat.KEY_BIT_RATE, outW * outH * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FPS);
        // One key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(VIDEO_MIME);
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            // Direct buffer in native order for glReadPixels, copied into rgbaBytes each frame
            // because the converter works on an array; all three buffers are allocated once,
            // outside the loop.
            ByteBuffer rgba = ByteBuffer.allocateDirect(outW * outH * 4).order(ByteOrder.nativeOrder());
            byte[] rgbaBytes = new byte[outW * outH * 4];
            // Size of NV12: w*h luma bytes plus half as many interleaved chroma bytes, e.g. 4 x 2
            // gives 8 + 4 = 12.
            byte[] yuv = new byte[outW * outH * 3 / 2];
            // Truncated count: 2.5 s gives 75 frames, numbered 0 to 74.
            int frameCount = (int) (totalTime * FPS);
            int lastProgress = -1;
            // One pass beyond the last frame, so that pass can queue end of stream.
            for (int i = 0; i <= frameCount; i++) {
                long ptsUs = i * 1000000L / FPS;
                int index = dequeueInput(encoder);
                // The end-of-stream buffer is empty and stamped frameCount/FPS, right after the
                // last frame; when frameCount is 0 the first pass ends here, so the progress
                // division is never reached.
                if (i == frameCount) {
                    encoder.queueInputBuffer(index, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    break;
                }
                // Cleared as the preview (GLTextureView) clears before each frame.
                GLES20.glViewport(0, 0, outW, outH);
                GLES20.glClearColor(0f, 0f, 0f, opacity);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                templateSystem.drawTemplate(i / (float) FPS, totalTime);
                // glReadPixels writes from the buffer's position, so the buffer is rewound before
                // the read and again before copying the bytes out.
                rgba.rewind();
                GLES20.glReadPixels(0, 0, outW, outH, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
                rgba.rewind();
                rgba.get(rgbaBytes);
                rgbaToNv12(rgbaBytes, yuv, outW, outH);

                ByteBuffer input = encoder.getInputBuffer(index);
                // Clear sets position 0 and the full limit, so the whole frame fits whatever the
                // buffer held before.
                input.clear();
                input.put(yuv);
                encoder.queueInputBuffer(index, 0, yuv.length, ptsUs, 0);
                // A non-blocking drain after each frame keeps output buffers moving, so input
                // buffers free up for the next frame.
                drainVideo(encoder, false);

                // Percent of frames done: with 75 frames, index 0 reports 1 and index 74 reports
                // 100; only changed values are sent.
                int progress = (i + 1) * 100 / frameCount;
                if (progress != lastProgress && progressListener != null) {
                    progressListener.onUpdateProgress(progress);
                }
                lastProgress = progress;
            }
            // Blocks until the encoder's end-of-stream buffer comes out, so every frame reaches
            // the muxer before stop.
            drainVideo(encoder, true);
        } finally {
            // Stopped and released on failure as well as on success.
            encoder.stop();
            encoder.release();
        }
    }

    /**
     * Loops until an input buffer is free, draining output between tries, because the encoder may
     * hold inputs until its output is taken.
     */
    private int dequeueInput(MediaCodec encoder) {
        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        while (index < 0) {
            drainVideo(encoder, false);
            index = encoder.dequeueInputBuffer(TIMEOUT_US);
        }
        return index;
    }

    /**
     * Writes the encoder's output to the muxer. The muxer starts when the encoder gives its format,
     * and the audio, already encoded, is written then.
     */
    private void drainVideo(MediaCodec encoder, boolean untilEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // With untilEnd it waits and keeps looping until end of stream; otherwise it polls
            // once and returns when nothing is ready.
            int index = encoder.dequeueOutputBuffer(info, untilEnd ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!untilEnd) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Video is added first, then audio; both tracks must be added before start, and
                // start happens only here, so audioFormat must already have been set by
                // encodeAudio.
                videoTrack = muxer.addTrack(encoder.getOutputFormat());
                int audioTrack = muxer.addTrack(audioFormat);
                muxer.start();
                muxerStarted = true;
                // All the buffered AAC frames are written at once, right after start and before
                // any video sample.
                for (int i = 0; i < audioSamples.size(); i++) {
                    muxer.writeSampleData(audioTrack, ByteBuffer.wrap(audioSamples.get(i)), audioInfos.get(i));
                }
            } else if (index >= 0) {
                // Codec config buffers are skipped because the format passed to addTrack already
                // carries that data; empty buffers and buffers from before the start are dropped
                // too.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerStarted) {
                    ByteBuffer output = encoder.getOutputBuffer(index);
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    muxer.writeSampleData(videoTrack, output, info);
                }
                // Every dequeued buffer is released, written or not, so the encoder can reuse it.
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * BT.601 limited range. GL rows start at the bottom, so rows are flipped. NV12: the Y plane,
     * then U and V interleaved at half size, taken from the top left pixel of each 2x2 block.
     */
    private static void rgbaToNv12(byte[] rgba, byte[] yuv, int w, int h) {
        // Chroma starts right after the w*h luma bytes.
        int uvIndex = w * h;
        for (int y = 0; y < h; y++) {
            // Byte offset of source row h-1-y, so output row 0 reads the top row of the image.
            int row = (h - 1 - y) * w * 4;
            for (int x = 0; x < w; x++) {
                int p = row + x * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                // Integer luma: white (255,255,255) gives (220*255+128)>>8 = 219, plus 16 = 235;
                // black gives 16.
                yuv[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Only even rows and even columns, so each 2x2 block adds one U byte and one V
                // byte.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    // U, then V; for greys the weights sum to zero, e.g. white gives (0+128)>>8 +
                    // 128 = 128.
                    yuv[uvIndex++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uvIndex++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    /**
     * Decodes the picked file, else the raw resource, and encodes its first maxUs of PCM as AAC
     * into audioSamples. The PCM time is counted from the bytes, so the cut does not rest on the
     * source's timestamps.
     */
    private void encodeAudio(Context context, String mp3Path, int audioRawResId, long maxUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        try {
            // A non-null path is read directly; otherwise the raw resource is opened through an
            // android.resource uri built from the package name and the id.
            if (mp3Path != null) {
                extractor.setDataSource(mp3Path);
            } else {
                extractor.setDataSource(context, Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + context.getPackageName() + "/" + audioRawResId), null);
            }
            MediaFormat inputFormat = null;
            // The first audio track is selected and any later ones are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    extractor.selectTrack(i);
                    inputFormat = format;
                    break;
                }
            }
            if (inputFormat == null) {
                throw new IOException("No audio track");
            }
            // The decoder is chosen by the track's own mime type.
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inputFormat, null, null, 0);
            decoder.start();

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decodeDone = false;
            // maxBytes and bytesPerSecond stay 0 until the decoder reports its format; the byte
            // math counts 2 bytes per sample per channel.
            long maxBytes = 0;
            long pcmBytes = 0;
            int bytesPerSecond = 0;
            while (true) {
                // Feeds compressed samples with the extractor's timestamps; when readSampleData
                // returns a negative size, an empty end-of-stream buffer is queued instead.
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer input = decoder.getInputBuffer(index);
                        input.clear();
                        int size = extractor.readSampleData(input, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decodeDone) {
                    int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    // The AAC encoder is built only here, from the decoded sample rate and channel
                    // count, so it matches the PCM.
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat pcmFormat = decoder.getOutputFormat();
                        int sampleRate = pcmFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        int channels = pcmFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        // For example, 44100 Hz stereo gives 176400 bytes per second, and a 7.5 s
                        // cut gives 1323000 bytes.
                        bytesPerSecond = sampleRate * channels * 2;
                        maxBytes = maxUs * bytesPerSecond / 1000000L;
                        MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME, sampleRate, channels);
                        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                        format.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
                        encoder = MediaCodec.createEncoderByType(AUDIO_MIME);
                        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        encoder.start();
                    } else if (index >= 0) {
                        ByteBuffer output = decoder.getOutputBuffer(index);
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        // Copies only the bytes still allowed, so the buffer that crosses the cut
                        // is trimmed, e.g. 4096 bytes with 1000 left keeps 1000.
                        byte[] pcm = new byte[(int) Math.min(info.size, maxBytes - pcmBytes)];
                        output.get(pcm);
                        boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // The decoder buffer is returned once its bytes are copied, before the
                        // encoding step.
                        decoder.releaseOutputBuffer(index, false);

                        int offset = 0;
                        // Spreads the PCM over as many encoder inputs as needed; when none is
                        // free, draining output without waiting makes room.
                        while (offset < pcm.length) {
                            int in = encoder.dequeueInputBuffer(TIMEOUT_US);
                            if (in < 0) {
                                drainAudio(encoder, false);
                                continue;
                            }
                            ByteBuffer input = encoder.getInputBuffer(in);
                            input.clear();
                            int size = Math.min(pcm.length - offset, input.remaining());
                            input.put(pcm, offset, size);
                            // The timestamp comes from the bytes sent so far: after 176400 bytes
                            // at 176400 bytes per second it is 1000000 µs.
                            encoder.queueInputBuffer(in, 0, size, pcmBytes * 1000000L / bytesPerSecond, 0);
                            offset += size;
                            pcmBytes += size;
                        }
                        // Ends at the decoder's end of stream or at the cut, whichever comes
                        // first, with an empty end-of-stream input stamped at the end time.
                        if (end || pcmBytes >= maxBytes) {
                            int in = encoder.dequeueInputBuffer(TIMEOUT_US);
                            while (in < 0) {
                                drainAudio(encoder, false);
                                in = encoder.dequeueInputBuffer(TIMEOUT_US);
                            }
                            encoder.queueInputBuffer(in, 0, 0, pcmBytes * 1000000L / bytesPerSecond,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            // After this the decoder is no longer read, and drainAudio waits for
                            // the encoder's end of stream, which breaks the outer loop.
                            decodeDone = true;
                        }
                    }
                }
                // encoder stays null until the decoder reports its format, so no drain happens
                // before that.
                if (encoder != null && drainAudio(encoder, decodeDone)) {
                    break;
                }
            }
        } finally {
            // Extractor, decoder and encoder are freed whether the loop ended or threw.
            extractor.release();
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            if (encoder != null) {
                encoder.stop();
                encoder.release();
            }
        }
    }

    /**
     * Keeps the encoder's AAC frames. Returns true at the end of the stream.
     */
    private boolean drainAudio(MediaCodec encoder, boolean untilEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, untilEnd ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!untilEnd) {
                    return false;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // This format holds the AAC config data that drainVideo later passes to addTrack.
                audioFormat = encoder.getOutputFormat();
            } else if (index >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    ByteBuffer output = encoder.getOutputBuffer(index);
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    // The bytes are copied out because the codec reuses its buffer once it is
                    // released.
                    byte[] sample = new byte[info.size];
                    output.get(sample);
                    MediaCodec.BufferInfo sampleInfo = new MediaCodec.BufferInfo();
                    // Only the size and time are kept; the offset is 0 and the flags are cleared.
                    sampleInfo.set(0, info.size, info.presentationTimeUs, 0);
                    audioSamples.add(sample);
                    audioInfos.add(sampleInfo);
                }
                encoder.releaseOutputBuffer(index, false);
                // True tells encodeAudio that the encoder has finished.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }
}
