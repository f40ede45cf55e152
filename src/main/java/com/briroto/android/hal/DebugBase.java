package com.briroto.android.hal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Platform side of the library's logging: console, log files, stacks and log upload.
 */
public class DebugBase
{
    private static final String TAG = "Briroto";

    public static void writeConsole(boolean bypassBuffer, String line)
    {
        Log.i(TAG, line);
    }

    /**
     * Lines are written straight through, so nothing is held back.
     */
    public static void flushAllLogs()
    {
    }

    public static boolean writeTextFile(Context context, String path, String content, boolean append)
    {
        try {
            OutputStream out = new FileOutputStream(path, append);
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Appends the path of the library's log folder.
     */
    public static void appendPathToFile(Context context, StringBuilder path)
    {
        path.append(HalFactory.directoryFile(context, null, true).getAbsolutePath());
    }

    public static long getFileSize(Context context, String name)
    {
        return new File(HalFactory.directoryFile(context, null, true), name).length();
    }

    public static void appendCurrentStack(StringBuilder sb)
    {
        sb.append("\nStack:\n");
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            sb.append("    at ").append(element.toString()).append('\n');
        }
    }

    public static void appendBinaryImages(StringBuilder sb)
    {
        sb.append("\nBuild: ").append(Build.FINGERPRINT).append('\n');
    }

    /**
     * The throwable's full stack trace; with no throwable, the current stack.
     */
    public static void extractExceptionString(Throwable ex, StringBuilder sb)
    {
        if (null == ex) {
            appendCurrentStack(sb);
            return;
        }
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        sb.append(writer.toString());
    }

    /**
     * True when the report names a frame of the library.
     */
    public static boolean originInBrirotoCode(String report)
    {
        return (null != report) && report.contains("com.briroto.");
    }

    public static void runInBackground(Runnable runnable)
    {
        Thread thread = new Thread(runnable, "briroto-log");
        thread.setDaemon(true);
        thread.start();
    }

    public static boolean isOnWifi(Context context)
    {
        try {
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
            return (null != caps) && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * POSTs a file of the log folder and returns the HTTP status, or 0 when it could not be sent.
     */
    public static int httpUpload(Context context, String url, String name)
    {
        File file = new File(HalFactory.directoryFile(context, null, true), name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            connection.setFixedLengthStreamingMode(file.length());
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            return connection.getResponseCode();
        } catch (Exception e) {
            return 0;
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }
}
