/*
 * A GcmTaskService that reports GcmNetworkManager.RESULT_SUCCESS for each task it runs, with a
 * static helper that turns a string into its MD5 digest as lowercase hexadecimal.
 */
package com.brilabex.aura.bumps;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class RoadQualityDataSender extends GcmTaskService {

    private String SHARED_ACCESS_SIGNATURE;
    private int FORMAT_VERSION;
    private String BUMP_SERVICE_URL; //post data to this

    private int sendDataToServer(byte[] data) {

        final int FAILED_SEND = 30;
        return FAILED_SEND;
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    /**
     * Digests the string's bytes in the platform default charset and writes each of the 16 digest
     * bytes as two hex digits, 32 characters in all. %02x formats a byte as unsigned, so -1
     * becomes ff and 10 becomes 0a. If MD5 is unavailable, the input is returned unchanged.
     */
    private static String hashMD5(String data) {
        final String MD5 = "MD5";
        String result = data;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance(MD5);
            final byte[] messageDigestBytes = messageDigest.digest(result.getBytes());
            final StringBuilder stringBuilder = new StringBuilder();
            for (byte mdbyte : messageDigestBytes) {
                stringBuilder.append(String.format(Locale.ENGLISH, "%02x", mdbyte));
            }
            result = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
