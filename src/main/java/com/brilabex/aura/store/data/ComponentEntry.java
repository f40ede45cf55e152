package com.brilabex.aura.store.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.tracker.TrackerUtils;

/**
 * One installable component of the store (a country or region map), with its install state and
 * download progress.
 */
public class ComponentEntry extends BaseComponentEntry {

    public enum InstallStatus {
        IsNotInstalled,
        IsInstalled,
        IsUpdateAvailable,
        IsUninstalling
    }

    public static final Parcelable.Creator<ComponentEntry> CREATOR = new Parcelable.Creator<ComponentEntry>() {
        @Override
        public ComponentEntry createFromParcel(Parcel source) {
            return new ComponentEntry(source);
        }

        @Override
        public ComponentEntry[] newArray(int size) {
            return new ComponentEntry[size];
        }
    };

    private final String mRegion;
    private final String mIconUrl;
    private final long mSize;
    private final long mSizeBeforeUpdate;
    private final int mIndex;
    private final int mParentIndex;
    private final boolean mMandatory;
    private InstallStatus mInstallStatus;
    private boolean mDownloading;
    private Short mProgress = 0;

    private ComponentEntry(Parcel in) {
        super(in);
        mRegion = in.readString();
        mIconUrl = in.readString();
        mSize = in.readLong();
        mSizeBeforeUpdate = in.readLong();
        mIndex = in.readInt();
        mParentIndex = in.readInt();
        mMandatory = in.readByte() != 0;
        mInstallStatus = InstallStatus.values()[in.readInt()];
        mDownloading = in.readByte() != 0;
        mProgress = (short) in.readInt();
    }

    public ComponentEntry(String id, String name, String image, int position, String region, String iconUrl,
                          long size, long sizeBeforeUpdate, int index, int parentIndex, boolean mandatory,
                          InstallStatus installStatus, boolean downloading) {
        super(id, name, image, position, region);
        mRegion = region;
        mIconUrl = iconUrl;
        mSize = size;
        mSizeBeforeUpdate = sizeBeforeUpdate;
        mIndex = index;
        mParentIndex = parentIndex;
        mMandatory = mandatory;
        mInstallStatus = installStatus;
        mDownloading = downloading;
    }

    /**
     * Asks the engine to install this component; false when the request could not be made.
     */
    public boolean install(Context context) {
        return ComponentManager.nativeInstall(getId(), mIndex, mParentIndex);
    }

    public String getRegion() {
        return mRegion;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    /**
     * The size of the installed version this component replaces.
     */
    public long getSizeBeforeUpdate() {
        return mSizeBeforeUpdate;
    }

    public long getComponentSizeInMb() {
        return TrackerUtils.bytesToMegabytes(mSize);
    }

    public int getIndex() {
        return mIndex;
    }

    public int getParentIndex() {
        return mParentIndex;
    }

    public boolean isMandatory() {
        return mMandatory;
    }

    public boolean isInstalled() {
        return mInstallStatus == InstallStatus.IsInstalled;
    }

    public boolean isUpdateAvailable() {
        return mInstallStatus == InstallStatus.IsUpdateAvailable;
    }

    public boolean isUninstalling() {
        return mInstallStatus == InstallStatus.IsUninstalling;
    }

    public void setInstalled(InstallStatus installStatus) {
        mInstallStatus = installStatus;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public void startDownloading() {
        mDownloading = true;
    }

    /**
     * Also drops the progress, so a restarted download begins at 0.
     */
    public void stopDownloading() {
        mDownloading = false;
        mProgress = 0;
    }

    /**
     * The download has been installed.
     */
    public void setFinished() {
        stopDownloading();
        mInstallStatus = InstallStatus.IsInstalled;
    }

    /**
     * The component is gone from the device.
     */
    public void setUninstalled() {
        stopDownloading();
        mInstallStatus = InstallStatus.IsNotInstalled;
    }

    public Short getProgress() {
        return mProgress;
    }

    public void setProgress(Short progress) {
        mProgress = progress;
    }

    @Override
    public EViewType getType() {
        return EViewType.TYPE_COMPONENT;
    }

    @Override
    public String getSummary() {
        return TrackerUtils.getSizeInMbString(mSize);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mRegion);
        dest.writeString(mIconUrl);
        dest.writeLong(mSize);
        dest.writeLong(mSizeBeforeUpdate);
        dest.writeInt(mIndex);
        dest.writeInt(mParentIndex);
        dest.writeByte((byte) (mMandatory ? 1 : 0));
        dest.writeInt(mInstallStatus.ordinal());
        dest.writeByte((byte) (mDownloading ? 1 : 0));
        dest.writeInt(mProgress);
    }
}
