/*
 * Appends byte records to one file in a given directory, opening the file in append mode for each
 * write and refusing any record that would take the file to the size cap.
 */
package com.brilabex.aura.bumps;

import com.brilabex.aura.helper.CrashlyticsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FilePersister {

    private final int mMaxSize;
    private final File mFile;

    public FilePersister(File dir, String filename, int maxSize) {
        mMaxSize = maxSize;
        // mkdir creates only the last directory level and its result is not checked; a failed
        // create shows up later as a logged write error.
        if (!dir.exists()) {
            dir.mkdir();
        }

        mFile = new File(dir, filename);
    }

    public void saveDataToFile(byte[] data) {
        // A record is skipped whole, never cut: with a 5,000,000 cap and a 4,999,990-byte file, a
        // 10-byte record totals exactly 5,000,000, which is not below the cap, so it is dropped. A
        // missing file has length 0.
        boolean fitsInFile = mFile.length() + data.length < mMaxSize;
        if (fitsInFile) {
            writeDataToFile(data, mFile);
        }
    }

    private static void writeDataToFile(byte[] data, File file) {
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file, true);
            fileOutputStream.write(data);

        } catch (IOException ex) {
            // Write and close failures are logged and swallowed, so the caller of saveDataToFile
            // never learns that a record was lost.
            CrashlyticsHelper.logException("BUMPS_DETECTOR", "FilePersister writeDataToFile - can`t write to file", ex);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    CrashlyticsHelper.logException("BUMPS_DETECTOR", "FilePersister writeDataToFile - can`t close file output stream", ex);
                }
            }
        }
    }
}
