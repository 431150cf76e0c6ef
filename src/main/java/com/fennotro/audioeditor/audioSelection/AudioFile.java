package com.fennotro.audioeditor.audioSelection;

/**
 * An audio file of the phone as MediaStore lists it.
 */
public class AudioFile {

    private String name;
    private String path;
    private long size;
    private long duration;

    public AudioFile(String name, String path, long size, long duration) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Size in bytes.
     */
    public long getSize() {
        return size;
    }

    /**
     * Length in milliseconds.
     */
    public long getDuration() {
        return duration;
    }
}
