/*
 * Removes a folder depth-first, children before the folder, because File.delete only removes an
 * empty folder. For a plain file, listFiles gives null, so the file goes straight to delete.
 */
package com.selvalin.h5game.greatMasterApp_in;

import java.io.File;

public class Utils {

    /**
     * Deletes a folder with everything it holds. Returns false if anything could not be deleted.
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // The children's results are ignored, so a failure deeper down shows only as this last
        // delete failing.
        return dir.delete();
    }
}
