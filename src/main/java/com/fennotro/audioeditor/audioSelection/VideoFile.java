package com.fennotro.audioeditor.audioSelection;

/**
 * A saved video file, known by its path.
 */
public class VideoFile {

    private String path;

    public VideoFile() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
