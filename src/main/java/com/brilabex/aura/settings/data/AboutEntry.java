package com.brilabex.aura.settings.data;

/**
 * What the engine reports about the build, the device and the installed data, for the about
 * screen and the feedback mail.
 */
public class AboutEntry {

    private final String mSwVersion;
    private final String mBuildName;
    private final String mHash;
    private final String mBranchName;
    private final String mDate;
    private final String mSpeedcamsVersion;
    private final String mFreeRam;
    private final String mMapVersion;
    private final String mDeviceName;
    private final String mDeviceID;
    private final String mCompatibility;
    private final String mGLVendor;
    private final String mGLRenderer;
    private final String mGLVersion;
    private final String mPixelFormat;
    private final String mDepthFormat;
    private final String mSamples;
    private final String mResolution;
    private final String mExpirationDate;

    public AboutEntry(String swVersion, String buildName, String hash, String branchName, String date,
                      String speedcamsVersion, String freeRam, String mapVersion, String deviceName,
                      String deviceID, String compatibility, String glVendor, String glRenderer,
                      String glVersion, String pixelFormat, String depthFormat, String samples,
                      String resolution, String expirationDate) {
        mSwVersion = swVersion;
        mBuildName = buildName;
        mHash = hash;
        mBranchName = branchName;
        mDate = date;
        mSpeedcamsVersion = speedcamsVersion;
        mFreeRam = freeRam;
        mMapVersion = mapVersion;
        mDeviceName = deviceName;
        mDeviceID = deviceID;
        mCompatibility = compatibility;
        mGLVendor = glVendor;
        mGLRenderer = glRenderer;
        mGLVersion = glVersion;
        mPixelFormat = pixelFormat;
        mDepthFormat = depthFormat;
        mSamples = samples;
        mResolution = resolution;
        mExpirationDate = expirationDate;
    }

    public String getSwVersion() {
        return mSwVersion;
    }

    public String getBuildName() {
        return mBuildName;
    }

    public String getHash() {
        return mHash;
    }

    public String getBranchName() {
        return mBranchName;
    }

    public String getDate() {
        return mDate;
    }

    public String getSpeedcamsVersion() {
        return mSpeedcamsVersion;
    }

    public String getFreeRam() {
        return mFreeRam;
    }

    public String getMapVersion() {
        return mMapVersion;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public String getCompatibility() {
        return mCompatibility;
    }

    public String getGLVendor() {
        return mGLVendor;
    }

    public String getGLRenderer() {
        return mGLRenderer;
    }

    public String getGLVersion() {
        return mGLVersion;
    }

    public String getPixelFormat() {
        return mPixelFormat;
    }

    public String getDepthFormat() {
        return mDepthFormat;
    }

    public String getSamples() {
        return mSamples;
    }

    public String getResolution() {
        return mResolution;
    }

    /**
     * Empty unless the install runs on a licence with an end date.
     */
    public String getExpirationDate() {
        return mExpirationDate;
    }
}
