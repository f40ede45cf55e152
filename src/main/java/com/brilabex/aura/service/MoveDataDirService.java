package com.brilabex.aura.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brilabex.aura.BrilabexPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves the data folder to the app's folder on another storage. The messenger is told the progress
 * (what 1: processed and total file counts) and the end (what 2: the result and the destination it
 * was given). Once everything is copied the new folder becomes the data folder and the old one is
 * deleted; a failed move leaves the old folder in use and removes the partial copy.
 */
public class MoveDataDirService extends IntentService {
    private static final String TAG = "MoveDataDirService";
    private static final String EXTRA_DESTINATION = "move_destination";
    private static final String EXTRA_MESSENGER = "messenger";

    public static final int MSG_PROGRESS = 1;
    public static final int MSG_FINISHED = 2;

    public MoveDataDirService() {
        super("MoveDataDirService");
    }

    public static void startMoveService(Context context, String destination, Messenger messenger) {
        final Intent intent = new Intent(context, MoveDataDirService.class);
        intent.putExtra(EXTRA_DESTINATION, destination);
        intent.putExtra(EXTRA_MESSENGER, messenger);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String destination = intent.getStringExtra(EXTRA_DESTINATION);
        final Messenger messenger = intent.getParcelableExtra(EXTRA_MESSENGER);

        boolean result = false;
        if (destination != null) {
            final File source = new File(BrilabexPreferences.getDataDirPath(this));
            final File target = new File(destination, source.getName());
            try {
                result = move(source, target, messenger);
            } catch (IOException e) {
                Log.w(TAG, "moving " + source + " to " + target + " failed", e);
                deleteRecursively(target);
            }
        }

        final Bundle data = new Bundle();
        data.putBoolean("move_result", result);
        data.putString("move_destination", destination);
        send(messenger, MSG_FINISHED, data);
    }

    private boolean move(File source, File target, Messenger messenger) throws IOException {
        if (source.getCanonicalPath().equals(target.getCanonicalPath())) {
            return true;
        }

        final List<File> files = new ArrayList<>();
        listFiles(source, files);
        final String sourceRoot = source.getAbsolutePath();
        int processed = 0;
        for (File file : files) {
            final File copy = new File(target, file.getAbsolutePath().substring(sourceRoot.length()));
            copyFile(file, copy);
            processed++;

            final Bundle data = new Bundle();
            data.putInt("processed_files_count", processed);
            data.putInt("total_files_count", files.size());
            send(messenger, MSG_PROGRESS, data);
        }
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("cannot create " + target);
        }

        // The copy becomes the data folder before the old one goes, so an interruption never
        // leaves the app without its data.
        if (!PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(BrilabexPreferences.PREF_DATA_DIR_PATH, target.getAbsolutePath()).commit()) {
            throw new IOException("cannot store the new data folder");
        }
        deleteRecursively(source);
        return true;
    }

    private static void listFiles(File dir, List<File> out) {
        final File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                listFiles(child, out);
            } else {
                out.add(child);
            }
        }
    }

    private static void copyFile(File from, File to) throws IOException {
        final File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            final byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static void deleteRecursively(File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static void send(Messenger messenger, int what, Bundle data) {
        if (messenger == null) {
            return;
        }
        final Message message = Message.obtain(null, what);
        message.setData(data);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Log.w(TAG, "the mover's screen is gone", e);
        }
    }
}
