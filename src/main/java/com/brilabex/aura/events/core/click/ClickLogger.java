/*
 * Writes each event's log line to clicks.txt in the app data directory and counts the events
 * written. Call the constructor to open the file, log for each event, and stop to close it. If
 * opening fails, the stream stays null, so log and stop do nothing.
 */
package com.brilabex.aura.events.core.click;

import android.content.Context;

import com.brilabex.aura.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClickLogger {

    private FileOutputStream mOutputStream;
    private int mEventCount;

    public ClickLogger(Context context) {
        File output = new File(getOutputFilePath(context));
        try {
            // A stream opened without append truncates any existing file, so each logger starts an
            // empty log.
            mOutputStream = new FileOutputStream(output);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void log(Event event) {
        try {
            if (mOutputStream != null) {
                // The count rises before the write, so a write that throws is still counted.
                ++mEventCount;
                mOutputStream.write(event.log().getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getEventCount() {
        return mEventCount;
    }

    private static String getOutputFilePath(Context context) {
        return FileUtils.getDataDirPath(context) + File.separator + "clicks.txt";
    }

    public static boolean shouldLog(Context context) {
        return false;
    }
}
