package com.fennotro.audioeditor.audioSelection;

import java.util.List;

/**
 * Receives the files a FileFilter found, grouped by folder, on the main thread.
 */
public interface FilterResultCallback<T> {
    void onResult(List<Directory<T>> directories);
}
