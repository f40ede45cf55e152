/*
 * A SparseArray mapping int keys to string lists that can be written into a Parcel and rebuilt
 * from one. writeToParcel writes all keys as one int array, followed by one string list per key in
 * index order. The Parcel constructor reads them back in that same order, so the two methods must
 * change together.
 */
package com.brilabex.aura.helper;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.List;

public class ParcelableStringSparseArray extends SparseArray<List<String>> implements Parcelable
{
    /**
     * Holds the keys last written or read. It is refilled from the map on each write.
     */
    private int[] mKeys = null;

    public ParcelableStringSparseArray()
    {
        super();
    }

    public ParcelableStringSparseArray(Parcel in)
    {
        super();
        mKeys = in.createIntArray();
        // An empty key array yields an empty map. Each key consumes exactly one list, matching the
        // order in which writeToParcel wrote them.
        for (int key : mKeys)
        {
            List<String> strings = in.createStringArrayList();
            this.put(key, strings);
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        mKeys = new int[this.size()];
        for (int i = 0; i < mKeys.length; i++)
        {
            mKeys[i] = this.keyAt(i);
        }
        dest.writeIntArray(mKeys);

        for (int i = 0; i < mKeys.length; i++)
        {
            // valueAt(i) pairs with keyAt(i), so list i belongs to the key written at position i.
            dest.writeStringList(this.valueAt(i));
        }
    }

    public static final Creator<ParcelableStringSparseArray> CREATOR = new Creator<ParcelableStringSparseArray>()
    {
        public ParcelableStringSparseArray createFromParcel(Parcel in)
        {
            return new ParcelableStringSparseArray(in);
        }

        public ParcelableStringSparseArray[] newArray(int size)
        {
            return new ParcelableStringSparseArray[size];
        }
    };
}
