package com.fennotro.audioeditor.audioSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the phone and the files found in it.
 */
public class Directory<T> {

    private String name;
    private List<T> files = new ArrayList<>();

    public Directory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<T> getFiles() {
        return files;
    }
}
