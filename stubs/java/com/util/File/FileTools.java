/* Stand-in for the vendor utility library's com.util.File.FileTools, not served by any registry
   here: makes sure a directory and a file in it exist. */
package com.util.File;

import java.io.File;
import java.io.IOException;

public class FileTools {

    /** Creates the directory (with its parents) and the empty file if missing, and returns the file. */
    public static File getFileDirAndFileName(String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create directory " + folder);
        }
        File file = new File(folder, name);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create file " + file);
        }
        return file;
    }
}
