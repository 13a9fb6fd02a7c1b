/*
 * File checks that accept null: a null path gives false instead of throwing.
 */
package com.alneto.utils;

import java.io.File;

public class FileUtils {
    public static boolean isExistFile(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        // delete also returns false when the file does not exist.
        return path != null && new File(path).delete();
    }
}
