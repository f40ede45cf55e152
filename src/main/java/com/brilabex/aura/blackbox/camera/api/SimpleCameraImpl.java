package com.brilabex.aura.blackbox.camera.api;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.resources.ValueUnitPair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * A camera backend of SimpleCameraView. Recording goes in segments to temporary files in the cache
 * (a video and an info file per segment, the newest five of each kept); while a segment records, a
 * tick every second appends the position, speed and time to its info file and shows them.
 * Saving moves the temporary files to the public movies folder.
 */
public abstract class SimpleCameraImpl {
    private static final long TICK_INTERVAL = 1000; // ms
    private static final String PUBLIC_DIR_NAME = "Dashcam";

    protected final Context mContext;
    protected final Callback mCallback;
    protected final TextureView mTextureView;

    protected boolean mIsRecording = false;
    protected boolean mRecordSound = false;
    /**
     * A CamcorderProfile quality; -1 lets the backend choose.
     */
    protected int mVideoQuality = -1;

    /**
     * Oldest first.
     */
    protected final LinkedList<String> mCachedFiles = new LinkedList<>();
    protected final LinkedList<String> mCachedInfoFiles = new LinkedList<>();
    protected final SimpleDateFormat mFileNameDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US);

    private final Handler mTickHandler = new Handler(Looper.getMainLooper());
    private Runnable mTick;

    public SimpleCameraImpl(Context context, Callback callback, TextureView textureView) {
        mContext = context;
        mCallback = callback;
        mTextureView = textureView;
    }

    public abstract void surfaceTextureAvailable(SurfaceTexture surface, int width, int height);

    public abstract void surfaceTextureSizeChanged(SurfaceTexture surface, int width, int height);

    /**
     * True when the texture may be released.
     */
    public abstract boolean surfaceTextureDestroyed(SurfaceTexture surface);

    public abstract boolean isCameraOpened();

    public abstract void startRecording();

    public abstract void stopRecording();

    /**
     * Ends the current segment and starts a new one; clean drops the kept temporary files first.
     */
    public abstract void stopAndRestart(boolean clean);

    /**
     * Ends the current segment, saves the kept files and records on.
     */
    public abstract void saveRecordingAndContinue();

    public boolean isRecording() {
        return mIsRecording;
    }

    public int getVideoQuality() {
        return mVideoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        mVideoQuality = videoQuality;
    }

    public void setRecordSound(boolean recordSound) {
        mRecordSound = recordSound;
    }

    /**
     * Whether every kept video and info file is on disk.
     */
    public boolean allFilesExists() {
        for (String fileName : mCachedFiles) {
            if (!new File(fileName).exists()) {
                return false;
            }
        }
        for (String fileName : mCachedInfoFiles) {
            if (!new File(fileName).exists()) {
                return false;
            }
        }
        return true;
    }

    public void cleanUpFiles() {
        deleteFiles(mCachedFiles);
        deleteFiles(mCachedInfoFiles);
    }

    /**
     * Moves the kept files to the public movies folder; they are no longer kept as temporary.
     */
    public void moveTempFileToPublicStorage() {
        final File publicDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), PUBLIC_DIR_NAME);
        if (!publicDir.exists() && !publicDir.mkdirs()) {
            CrashlyticsHelper.logError(getClass().getName(), "can't create " + publicDir);
            return;
        }
        moveFiles(mCachedFiles, publicDir);
        moveFiles(mCachedInfoFiles, publicDir);
    }

    /**
     * Starts the info file of a segment and ticks every second until stopTicking.
     */
    protected void startTicking(final String infoFileName) {
        stopTicking();
        mTick = new Runnable() {
            @Override
            public void run() {
                tick(infoFileName);
                mTickHandler.postDelayed(this, TICK_INTERVAL);
            }
        };
        mTick.run();
    }

    protected void stopTicking() {
        if (mTick != null) {
            mTickHandler.removeCallbacks(mTick);
            mTick = null;
        }
    }

    private void tick(String infoFileName) {
        final Date now = new Date();
        final String date = DateFormat.getDateInstance(DateFormat.SHORT).format(now);
        final String time = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(now);

        final LongPosition position = PositionInfo.nativeGetVehiclePosition(true);
        final String latitude;
        final String longitude;
        if (position.isValid()) {
            latitude = String.format(Locale.US, "%.5f", position.getDoubleY());
            longitude = String.format(Locale.US, "%.5f", position.getDoubleX());
        } else {
            latitude = "-";
            longitude = "-";
        }
        final ValueUnitPair<String, String> speed = ResourceManager.nativeFormatSpeedWithUnits(
                (int) Math.round(PositionInfo.nativeGetCurrentVehicleSpeed()));

        appendLine(infoFileName, date + ";" + time + ";" + latitude + ";" + longitude + ";" + speed.getValue() + " " + speed.getUnit());
        mCallback.updateUi(latitude, longitude, speed.getValue(), speed.getUnit(), date, time);
    }

    private void appendLine(String fileName, String line) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(fileName, true);
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            CrashlyticsHelper.logException(getClass().getName(), "info file", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    CrashlyticsHelper.logException(getClass().getName(), "info file close", e);
                }
            }
        }
    }

    private static void deleteFiles(LinkedList<String> files) {
        for (String fileName : files) {
            final File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        }
        files.clear();
    }

    private void moveFiles(LinkedList<String> files, File toDir) {
        final LinkedList<String> failed = new LinkedList<>();
        for (String fileName : files) {
            final File file = new File(fileName);
            final File target = new File(toDir, file.getName());
            // a rename can't cross file systems (internal cache to external storage): copy then
            if (!file.renameTo(target)) {
                try {
                    copy(file, target);
                    file.delete();
                } catch (IOException e) {
                    CrashlyticsHelper.logException(getClass().getName(), "can't move " + fileName, e);
                    failed.add(fileName);
                }
            }
        }
        files.clear();
        files.addAll(failed);
    }

    private static void copy(File from, File to) throws IOException {
        final InputStream in = new FileInputStream(from);
        try {
            final OutputStream out = new FileOutputStream(to);
            try {
                final byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * What a backend reports to its view.
     */
    public interface Callback {
        void onCameraOpened();

        void onCameraOpenFailed();

        void onCameraClosed();

        void onStartRecordingSuccess();

        void onStartRecordingFailed();

        void onRecordingStopped();

        void updateUi(String latitude, String longitude, String speed, String speedUnit, String date, String time);
    }
}
