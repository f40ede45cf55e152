package com.brilabex.aura.store.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A section header of a store list.
 */
public class GroupEntry extends StoreEntry {

    public static final Parcelable.Creator<GroupEntry> CREATOR = new Parcelable.Creator<GroupEntry>() {
        @Override
        public GroupEntry createFromParcel(Parcel source) {
            return new GroupEntry(source);
        }

        @Override
        public GroupEntry[] newArray(int size) {
            return new GroupEntry[size];
        }
    };

    private GroupEntry(Parcel in) {
        super(in);
    }

    public GroupEntry(String id, String name, String image, int position) {
        super(id, name, image, position);
    }

    @Override
    public EViewType getType() {
        return EViewType.TYPE_GROUP;
    }
}
