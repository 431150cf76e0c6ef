/*
 * Writes a JPEG that is half red and half blue into a cache folder whose name holds a colon, and
 * marks it in EXIF as rotated by 90 degrees. It then asks ImageUtils for a 50 x 50 cut, described
 * by the file path followed by four colon-separated numbers. The colon in the folder name checks
 * that the path still separates correctly from those trailing numbers, and the colour of the cut
 * shows which part was taken after the rotation.
 */
package com.torrolin.videoquotes.textureutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @Test
    public void bestSizeCutsFileWithColonsInPathTurnedUprightByExif() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 200x100: left half red, right half blue; stored turned, EXIF says rotate 90.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // Columns 100 to 199 become blue, leaving columns 0 to 99 red.
        for (int x = 100; x < 200; x++) for (int y = 0; y < 100; y++) source.setPixel(x, y, Color.BLUE);
        File dir = new File(context.getCacheDir(), "a:b");
        dir.mkdirs();
        File file = new File(dir, "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // Rewrites the file with the orientation tag, so the stored pixels stay sideways and only
        // the tag asks for the turn.
        exif.saveAttributes();

        // Upright it is 100x200 with red on top; take the lower half (blue).
        Bitmap cut = ImageUtils.getImageBitmapBestSize(file.getPath() + ":1.0E-4:0.5:0.9999:0.5", context, 50, 50);
        // The result must be scaled to exactly the requested 50 x 50.
        assertEquals(50, cut.getWidth());
        assertEquals(50, cut.getHeight());
        int pixel = cut.getPixel(25, 25);
        // The tolerance of 40 allows for JPEG colour drift: the centre pixel must be close to pure
        // blue, with red near 0 and blue near 255.
        assertEquals(0, Color.red(pixel), 40);
        assertEquals(255, Color.blue(pixel), 40);
    }
}
