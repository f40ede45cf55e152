/*
 * Adds a delta update size to a store entry and carries it through a Parcel after the fields the
 * parent class writes.
 */
package com.brilabex.aura.store.data;

import android.os.Parcel;

public abstract class BaseComponentEntry extends StoreEntry
{
    BaseComponentEntry(Parcel in) {
        super(in);
        // Read right after the parent's fields, matching the order writeToParcel uses, so both
        // sides stay aligned.
        mDeltaUpdateSize = in.readLong();
    }

    BaseComponentEntry(String id, String name, String image, int position, String ISO) {
        super(id, name, image, position);
        mISO = ISO;
    }

    private long mDeltaUpdateSize = 0;

    public void setDeltaUpdateSize(long deltaUpdateSize) {
        mDeltaUpdateSize = deltaUpdateSize;
    }

    public long getDeltaUpdateSize() {
        return mDeltaUpdateSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(mDeltaUpdateSize);
    }

    public abstract long getSize();
}
