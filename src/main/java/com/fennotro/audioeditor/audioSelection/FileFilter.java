/*
 * Queries MediaStore on a new background thread, groups the audio rows by parent folder, then
 * posts the list to the main thread. A LinkedHashMap from folder path to Directory finds each
 * row's folder. The directories list keeps folders in the order their first file appeared, so with
 * the date-added sort the folder holding the newest audio comes first. A runtime error while
 * reading is printed, and whatever was read before it is still delivered.
 */
package com.fennotro.audioeditor.audioSelection;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's files from MediaStore off the main thread and hands them back grouped by
 * folder.
 */
public class FileFilter {

    /**
     * The column order here is what the cursor indexes 0, 1 and 2 read below: path, size in bytes
     * and length in milliseconds.
     */
    private static final String[] AUDIO_PROJECTION = new String[]{MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION};

    /**
     * Lists every audio file, newest first, one Directory per parent folder. The callback runs on
     * the main thread, with an empty list when there is no audio or no media store.
     */
    public static void getAudios(FragmentActivity activity, final FilterResultCallback<AudioFile> callback) {
        final ContentResolver resolver = activity.getContentResolver();
        // A Handler on the main looper, so the callback can touch views.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Directory<AudioFile>> directories = new ArrayList<>();
                Map<String, Directory<AudioFile>> byFolder = new LinkedHashMap<>();
                Cursor cursor = null;
                try {
                    cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_PROJECTION,
                            null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
                    // A null cursor ends the loop at once and yields an empty list.
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Rows without a path are skipped, because the folder key is taken from
                        // it.
                        if (path == null) {
                            continue;
                        }
                        File file = new File(path);
                        String folder = file.getParent();
                        Directory<AudioFile> directory = byFolder.get(folder);
                        if (directory == null) {
                            // String.valueOf keeps a path with no parent from handing null to
                            // File; the map key is still the raw parent.
                            directory = new Directory<>(new File(String.valueOf(folder)).getName());
                            byFolder.put(folder, directory);
                            directories.add(directory);
                        }
                        directory.getFiles().add(new AudioFile(file.getName(), path, cursor.getLong(1),
                                cursor.getLong(2)));
                    }
                } catch (RuntimeException e) {
                    // Only runtime errors are caught here; the cursor is still closed and the
                    // callback still posted.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Posted after the finally block, so the caller also gets its callback when a
                // caught error ended the reading early.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(directories);
                    }
                });
            }
        }).start();
    }
}
