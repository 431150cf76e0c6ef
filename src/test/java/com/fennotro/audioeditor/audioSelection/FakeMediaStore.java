/*
 * A content provider registered under MediaStore.AUTHORITY that answers every query with the audio
 * rows a test passed to register. It also offers waitFor, which polls a condition while running
 * the main looper. register must run before the code under test queries the store. The rows live
 * in a static field, so the provider instance Robolectric creates reads the same data the test
 * set.
 */
package com.fennotro.audioeditor.audioSelection;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Test helper: the phone's media store with the audio rows a test gives, and a wait for the
 * main-thread answer of FileFilter's worker thread.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Shared by all instances and replaced by each register call. It stays null until register has
     * run, so register must come first.
     */
    private static Object[][] rows;

    /**
     * Each row is {path, size in bytes, duration in ms}.
     */
    public static void register(Object[]... audioRows) {
        // The rows are stored before the provider is created, so even a query made during creation
        // sees them.
        rows = audioRows;
        Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Polls at most 500 times, sleeping 10 ms and idling the main looper each round, which is
     * about 5 s in all. It returns quietly when time runs out, so the caller's next assertions
     * report the failure.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The columns follow the caller's projection. Selection, arguments and sort order are
        // ignored, so rows come back unfiltered and in the order given.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // DATA gets the path and SIZE gets the byte count. Any other requested column gets
                // the duration, so a projection of {DATA, SIZE, DURATION} maps to row[0], row[1],
                // row[2].
                values[i] = projection[i].equals(MediaStore.Audio.Media.DATA) ? row[0]
                        : projection[i].equals(MediaStore.Audio.Media.SIZE) ? row[1] : row[2];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful load, which lets the provider serve queries.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
