/*
 * Runs the recorder end to end against Robolectric's shadow codec and extractor. setUp loads a
 * native library and registers a video encoder that copies its input unchanged. addMusic registers
 * a constant-byte audio track under a source string, and record runs the recorder into a cache
 * file and reads the file back. Because each kind of content has its own byte value, counting
 * values in the output gives the number of frames and the length of music. The shared progress
 * list collects every listener callback for the checks at the end.
 */
package com.torrolin.videoquotes;

import android.content.Context;
import android.media.MediaFormat;

import org.robolectric.RuntimeEnvironment;

import com.torrolin.videoquotes.recording.CustomVideoRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The host's codecs pass bytes through and glReadPixels leaves the frame black, so a saved file
 * holds each frame as NV12 (Y 16, U and V 128) and the music's own bytes (0x55 here).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomVideoRecorderTest {

    /**
     * With 32x32 frames, one NV12 frame is 1024 luma bytes plus 512 interleaved chroma bytes,
     * which is 1536.
     */
    private static final int SIZE = 32;
    private static final int FRAME_BYTES = SIZE * SIZE * 3 / 2;
    /**
     * 8000 mono samples a second at two bytes each gives 16000 bytes a second.
     */
    private static final int PCM_PER_SECOND = 8000 * 2;
    private static final byte MUSIC = 0x55;

    private final Context context = RuntimeEnvironment.getApplication();
    private final File out = new File(context.getCacheDir(), "Video_1.mp4");
    private final List<Integer> progress = new ArrayList<>();

    @Before
    public void setUp() {
        // Called before each test; if the library is not on the library path this throws
        // UnsatisfiedLinkError and the test stops here.
        System.loadLibrary("native-lib2");
        // Input and output buffers are one frame each, and the lambda puts the input into the
        // output as it is, so each encoded sample holds exactly the raw frame bytes.
        ShadowMediaCodec.addEncoder("video/avc",
                new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES, (in, o) -> o.put(in)));
    }

    /**
     * Fills seconds × 16000 bytes with MUSIC and registers them under the source string, so the
     * recorder gets this track when it opens that exact string.
     */
    private void addMusic(String source, int seconds) {
        byte[] pcm = new byte[PCM_PER_SECOND * seconds];
        Arrays.fill(pcm, MUSIC);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source),
                MediaFormat.createAudioFormat("audio/mpeg", 8000, 1), pcm);
    }

    /**
     * The listener is attached before recording so that every progress update lands in the list.
     * The output file is rewritten on each call.
     */
    private byte[] record(String mp3Path, int rawId) throws Exception {
        CustomVideoRecorder recorder = new CustomVideoRecorder();
        recorder.setProgressListener(progress::add);
        recorder.customExtractDecodeEditEncodeMuxAudioVideo(0.75f, null, "Never give up", mp3Path, rawId,
                context, SIZE, SIZE, SIZE, SIZE, 1, 0, null, out.getPath(), 1, 0f, true);
        return Files.readAllBytes(out.toPath());
    }

    /**
     * Compares as bytes, so a value above 127, such as 128, matches its signed form (-128).
     */
    private static int count(byte[] bytes, int value) {
        int n = 0;
        for (byte b : bytes) {
            if (b == (byte) value) n++;
        }
        return n;
    }

    @Test
    public void writesEveryFrameAndThePickedMusicCutToTheVideo() throws Exception {
        addMusic("/sdcard/Music/song.mp3", 120);

        byte[] file = record("/sdcard/Music/song.mp3", 0);

        // 16, 128 and 0x55 are distinct, so luma, chroma and music bytes are counted apart.
        // Integer division by 1024 gives whole frames.
        int luma = count(file, 16);
        int frames = luma / (SIZE * SIZE);
        int music = count(file, MUSIC);
        assertTrue(frames >= 30);
        // Every byte of the file must be either frame data or music: nothing else is written.
        assertEquals(frames * FRAME_BYTES + music, file.length);
        // Each frame has half as many chroma bytes as luma bytes (512 against 1024).
        assertEquals(luma / 2, count(file, 128));
        // 30 frames a second: the music ends with the last frame.
        assertEquals(frames * PCM_PER_SECOND / 30.0, music, PCM_PER_SECOND / 30.0);
        // The last update must be 100, and the loop below requires each update to be strictly
        // larger than the one before, so no value repeats.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
    }

    @Test
    public void withoutAPickedFileTheBundledTrackIsUsedWhole() throws Exception {
        // A null mp3 path makes the recorder use the raw resource, so the one-second track is
        // registered under that resource's android.resource URI.
        int rawId = R.raw.optimistic_acoustic;
        addMusic("android.resource://" + context.getPackageName() + "/" + rawId, 1);

        byte[] file = record(null, rawId);

        // All 16000 music bytes appear, so the bundled track is not cut.
        assertEquals(PCM_PER_SECOND, count(file, MUSIC));
        // The bytes that are not music are frames, and each frame has 1.5 times its luma count in
        // total.
        assertEquals(file.length - PCM_PER_SECOND, count(file, 16) * 3 / 2);
    }
}
