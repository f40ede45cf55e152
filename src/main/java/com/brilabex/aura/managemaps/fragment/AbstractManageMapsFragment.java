package com.brilabex.aura.managemaps.fragment;

import android.content.Context;
import android.widget.TextView;

import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.tracker.TrackerUtils;

/**
 * Base of the map lists: the free space of the data storage, in MB, with its text and bar.
 */
public abstract class AbstractManageMapsFragment extends AbstractScreenFragment {
    protected TextView mEmptySpaceText;
    protected ProgressBarAnimation mProgressAnimation;
    protected long mFreeSpace;
    private long mTotalSpace;

    /**
     * Reads the free space again and shows it, both bars moving to it.
     */
    protected void updateFreeSpaceInfo() {
        updateFreeSpaceValue();
        if (mEmptySpaceText != null) {
            mEmptySpaceText.setText(TrackerUtils.getSizeInMbString(mFreeSpace * 1024 * 1024));
        }
        if (mProgressAnimation != null) {
            final int freeSpaceInPerc = getFreeSpaceInPerc(mFreeSpace);
            mProgressAnimation.setProgress(freeSpaceInPerc, ProgressBarAnimation.PRIMARY);
            mProgressAnimation.setProgress(freeSpaceInPerc, ProgressBarAnimation.SECONDARY);
        }
    }

    /**
     * Reads the free and total space again without touching the views.
     */
    protected void updateFreeSpaceValue() {
        final Context context = getContext();
        if (context != null) {
            mFreeSpace = TrackerUtils.getFreeDiskSpaceInMegabytes(context);
            mTotalSpace = TrackerUtils.getTotalDiskSpaceInMegabytes(context);
        }
    }

    /**
     * The given free space (MB) as a share of the storage, 0 to 100.
     */
    protected int getFreeSpaceInPerc(long freeSpace) {
        if (mTotalSpace <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, freeSpace * 100 / mTotalSpace));
    }
}
