/*
 * Holds one downloadable map entry: its ISO code, name, size, download progress and status flags,
 * plus a list of child regions that can themselves have regions. getSize adds up the entry's own
 * size and all its regions' sizes, so a parent's size tracks its children. addRegion keeps at most
 * one child per ISO code. Entries travel between Android components as Parcelables, and the parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.brilabex.aura.store.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;

public class OfflineMapEntry implements Parcelable {

    private boolean mIsBeingModified = false;
    private boolean mIsBeingUpdated = false;
    private boolean mIsOnlineComponent = false;
    private String mIconUrl;
    private String mId;
    private int mIndex;
    /**
     * Stays -1 when the three-argument constructor is used, since only the full constructor sets a
     * parent index.
     */
    private int mParentIndex = -1;
    /**
     * Stored as a boxed Short but written to the parcel as an int and narrowed back to short when
     * read.
     */
    private Short mProgress = 0;
    private String mIso;
    private String mName;
    private long mSize;

    private final ArrayList<OfflineMapEntry> mRegions = new ArrayList<>();

    /**
     * Sorts by name in ascending order, ignoring case by upper-casing both names first, so
     * "austria" and "Austria" compare equal.
     */
    public static Comparator<OfflineMapEntry> OfflineMapEntryNameComparator = new Comparator<OfflineMapEntry>() {

        public int compare(OfflineMapEntry mapEntry1, OfflineMapEntry mapeEntry2) {
            String mapName1 = mapEntry1.getName().toUpperCase();
            String mapName2 = mapeEntry2.getName().toUpperCase();

            //ascending order
            return mapName1.compareTo(mapName2);
        }
    };

    public OfflineMapEntry(String iso, String name, long size) {

        mIso = iso;
        mName = name;
        mSize = size;
    }

    public OfflineMapEntry(String iso, String name, long size, boolean isOnlineComponent, String iconUrl,
                           String id, int index, int parentIndex) {
        mIsOnlineComponent = isOnlineComponent;
        mIso = iso;
        mName = name;
        mSize = size;
        mIconUrl = iconUrl;
        mId = id;
        mIndex = index;
        mParentIndex = parentIndex;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getIso() {
        return mIso;
    }

    public String getName() {
        return mName;
    }

    /**
     * Counts regions recursively: an entry of size 10 with regions totalling 5 and 7 (each
     * including its own sub-regions) returns 22.
     */
    public long getSize() {
        long retVal = mSize;
        for (OfflineMapEntry region : mRegions) {
            retVal += region.getSize();
        }

        return retVal;
    }

    /**
     * Clears only this entry's own size; getSize still adds in every region's size afterwards.
     */
    public void resetSize() {
        mSize = 0;
    }

    public boolean isBeingModified() {
        return mIsBeingModified;
    }

    public void setBeingModified(boolean isBeingModified) {
        mIsBeingModified = isBeingModified;
    }

    /**
     * Also marks the entry as being modified. resetBeingUpdated does not clear that flag, so
     * callers must also call setBeingModified(false) to end the modification.
     */
    public void setBeingUpdated() {
        mIsBeingModified = true;
        mIsBeingUpdated = true;
    }

    public void resetBeingUpdated() {
        mIsBeingUpdated = false;
    }

    public boolean isBeingUpdated() {
        return mIsBeingUpdated;
    }

    public boolean isOnlineComponent() {
        return mIsOnlineComponent;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getId() {
        return mId;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getParentIndex() {
        return mParentIndex;
    }

    public Short getProgress() {
        return mProgress;
    }

    public void setProgress(Short progress) {
        this.mProgress = progress;
    }

    /**
     * Matches on ISO code. Adding a region whose ISO is already present replaces the old one in
     * its position, and otherwise appends it, so the list never holds two regions with the same
     * ISO.
     */
    public void addRegion(OfflineMapEntry subEntry) {
        for (int i = 0; i < mRegions.size(); i++) {
            OfflineMapEntry region = mRegions.get(i);

            if (region.getIso().equals(subEntry.getIso())) {
                mRegions.set(i, subEntry);
                return;
            }
        }

        mRegions.add(subEntry);
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter this entry and its
     * getSize result.
     */
    public ArrayList<OfflineMapEntry> getRegions() {
        return mRegions;
    }

    public boolean hasRegions() {
        return !mRegions.isEmpty();
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the fields.
     */
    protected OfflineMapEntry(Parcel in) {
        mIsBeingModified = in.readByte() != 0;
        mIsBeingUpdated = in.readByte() != 0;
        mIsOnlineComponent = in.readByte() != 0;
        mIconUrl = in.readString();
        mId = in.readString();
        mIndex = in.readInt();
        mParentIndex = in.readInt();
        mProgress = (short) in.readInt();
        mIso = in.readString();
        mName = in.readString();
        mSize = in.readLong();
        // Builds each child through CREATOR, which calls this constructor again, so the whole
        // region tree is restored into the already-created list.
        in.readTypedList(mRegions, OfflineMapEntry.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mIsBeingModified ? 1 : 0));
        dest.writeByte((byte) (mIsBeingUpdated ? 1 : 0));
        dest.writeByte((byte) (mIsOnlineComponent ? 1 : 0));
        dest.writeString(mIconUrl);
        dest.writeString(mId);
        dest.writeInt(mIndex);
        dest.writeInt(mParentIndex);
        dest.writeInt(mProgress);
        dest.writeString(mIso);
        dest.writeString(mName);
        dest.writeLong(mSize);
        dest.writeTypedList(mRegions);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OfflineMapEntry> CREATOR = new Parcelable.Creator<OfflineMapEntry>() {
        @Override
        public OfflineMapEntry createFromParcel(Parcel in) {
            return new OfflineMapEntry(in);
        }

        @Override
        public OfflineMapEntry[] newArray(int size) {
            return new OfflineMapEntry[size];
        }
    };
}
