/*
 * Holds either a File or a bare name; the unused field stays null.
 */
package de.fenbeza.aktiweight.classes;

import java.io.File;

public class ListObject {
    public File file = null;
    public String fileName = null;
    public ListObject(File file) {
        this.file = file;
    }

    public ListObject(String fileName) {
        this.fileName = fileName;
    }

}
