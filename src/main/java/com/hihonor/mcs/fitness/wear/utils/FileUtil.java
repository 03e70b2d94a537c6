/*
 * Streams the bytes behind a ParcelFileDescriptor into a file in 8 KB chunks, after making the
 * target's parent directories. Bad arguments, a directory that cannot be made and I/O errors are
 * only logged. The method then returns normally, which can leave a partly written file.
 */
package com.hihonor.mcs.fitness.wear.utils;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Copies what the descriptor reads into target, creating its directory, and closes the
     * descriptor.
     */
    public static void writeToFile(ParcelFileDescriptor fd, File target) {
        if (fd == null || target == null) {
            LogUtil.error(TAG, "writeToFile invalid argument");
            return;
        }
        File parent = target.getParentFile();
        // A failed mkdirs is only logged. Opening the FileOutputStream below then fails with an
        // IOException, which is logged in turn.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.error(TAG, "writeToFile cannot create directory");
        }
        // AutoCloseInputStream closes fd when the try block ends, so the caller must not use or
        // close the descriptor afterwards.
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at end of stream. A read may return fewer bytes than the buffer
            // holds, so only count bytes are written each time.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "writeToFile error");
        }
    }
}
