/*
 * Models a group of component entries whose size, install, download, uninstall and update state
 * are all derived from its sub-components on each call rather than stored. Sizes are summed over
 * the children, while state checks stop at the first child that decides the answer. The group is
 * parcelled by writing the parent fields, then the sub-component list, then the pre-update count,
 * and the Parcel constructor reads them back in that order.
 */
package com.brilabex.aura.store.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.tracker.TrackerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComponentGroupEntry extends BaseComponentEntry
{
    public static final Parcelable.Creator<ComponentGroupEntry> CREATOR = new Parcelable.Creator<ComponentGroupEntry>() {
        @Override
        public ComponentGroupEntry createFromParcel(Parcel source) {
            return new ComponentGroupEntry(source);
        }

        @Override
        public ComponentGroupEntry[] newArray(int size) {
            return new ComponentGroupEntry[size];
        }
    };
    private ArrayList<ComponentEntry> mSubComponents = new ArrayList<>();
    private int mComponentCountBeforeUpdate = 0;

    private ComponentGroupEntry(Parcel in) {
        super(in);
        // Reads into the list created by the field initializer, which has already run after
        // super(in) returned.
        in.readTypedList(mSubComponents, ComponentEntry.CREATOR);
        mComponentCountBeforeUpdate = in.readInt();
    }

    protected ComponentGroupEntry(String id, String name, String image, int position, ComponentEntry[] subComponents, String ISO) {
        super(id, name, image, position, ISO);
        // Copies into a new ArrayList because the Arrays.asList view has a fixed size and could
        // not be added to later.
        mSubComponents = new ArrayList<>(Arrays.asList(subComponents));
        mComponentCountBeforeUpdate = mSubComponents.size();
    }

    public int getComponentCountBeforeUpdate() {
        return mComponentCountBeforeUpdate;
    }

    public void setComponentCountBeforeUpdate(int componentCount) {
        mComponentCountBeforeUpdate = componentCount;
    }

    public long getComponentGroupSizeInMb()
    {
        return TrackerUtils.bytesToMegabytes(getSize());
    }

    /**
     * Sums only children not yet installed; for sizes 10 and 5 where only the first is installed,
     * the result is 5.
     */
    public long getComponentGroupSizeToDownload() {
        long size = 0;
        for (ComponentEntry item :
                mSubComponents) {
            if (!item.isInstalled()) {
                size += item.getSize();
            }
        }

        return size;
    }

    /**
     * An empty group counts as installed, since no child is there to return false.
     */
    public boolean isInstalled() {
        for (ComponentEntry item :
                mSubComponents) {
            if (!item.isInstalled()) {
                return false;
            }
        }

        return true;
    }

    /**
     * True as soon as any single child is downloading; an empty group returns false.
     */
    public boolean isDownloading() {
        for (ComponentEntry item :
                mSubComponents) {
            if (item.isDownloading()) {
                return true;
            }
        }

        return false;
    }

    public boolean isUninstalling() {
        for (ComponentEntry item :
                mSubComponents) {
            if (item.isUninstalling()) {
                return true;
            }
        }

        return false;
    }

    public boolean isUpdateAvailable() {
        for (ComponentEntry item:
                mSubComponents) {
            if (item.isUpdateAvailable()) {
                return true;
            }
        }

        return false;
    }

    public List<ComponentEntry> getSubComponents() {
        // Returns the live list, so changes made by callers alter the group's size and state.
        return mSubComponents;
    }

    public int getNonMandatorySubComponentsCount() {
        int count = 0;
        for (ComponentEntry entry :
                mSubComponents) {
            if (!entry.isMandatory()) {
                count++;
            }
        }

        return count;
    }

    @Override
    public StoreEntry.EViewType getType() {
        return StoreEntry.EViewType.TYPE_COMPONENT_GROUP;
    }

    @Override
    public String getSummary() {
        return TrackerUtils.getSizeInMbString(getSize());
    }

    @Override
    public long getSize() {
        long componentSize = 0;
        for (ComponentEntry entry :
                mSubComponents) {
            componentSize += entry.getSize();
        }

        return componentSize;
    }

    /**
     * Adds each updatable child's full size, not its delta update size.
     */
    public long getUpdateSize() {
        long updateSize = 0;
        for (ComponentEntry item:
             mSubComponents) {
            if (item.isUpdateAvailable()) {
                updateSize += item.getSize();
            }
        }

        return updateSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay in this position to match the reads in the Parcel constructor.
        dest.writeTypedList(mSubComponents);
        dest.writeInt(mComponentCountBeforeUpdate);
    }
}
