/*
 * Identifies one search result by type codes, a country code in numeric and string form, a data
 * index and a parent index, and carries the words that did and did not match. All fields are final
 * and set once, either from the public constructor or from a `Parcel`. The class can travel
 * through Android `Parcel`s via `writeToParcel` and `CREATOR`. `longHashCode` gives a 64-bit key
 * built from a subset of the fields.
 */
package com.brilabex.aura.search.fts;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultId implements Parcelable {
    private final int mType;
    private final int mParentType;
    private final int mIso;
    private final String mIsoString;
    private final int mDataIndex;
    private final int mParentIndex;
    private final String[] mMatchedWords;
    private final String[] mUnmatchedWords;

    public ResultId(int type, int parentType, int iso, String isoString, int dataIndex, int parentIndex, String[] matchedWords, String[] unmatchedWords) {
        mType = type;
        mParentType = parentType;
        mIso = iso;
        mIsoString = isoString;
        mDataIndex = dataIndex;
        mParentIndex = parentIndex;
        mMatchedWords = matchedWords;
        mUnmatchedWords = unmatchedWords;
    }

    public int getType() {
        return mType;
    }

    public int getParentType() {
        return mParentType;
    }

    public int getIso() {
        return mIso;
    }

    public String getIsoString() {
        return mIsoString;
    }

    /**
     * The index and word-list getters are package-private, so only code in this package reads
     * them; the arrays are returned as held, not copied here.
     */
    int getDataIndex() {
        return mDataIndex;
    }

    int getParentIndex() {
        return mParentIndex;
    }

    String[] getMatchedWords() {
        return mMatchedWords;
    }

    String[] getUnmatchedWords() {
        return mUnmatchedWords;
    }

    /**
     * Folds type, iso, data index and parent index with multiplier 31 in `long` arithmetic, so no
     * int inputs can overflow it. Parent type, iso string and word lists are ignored, so ids
     * differing only there share a value. Example: type 1, iso 2, data 3, parent 4 gives 1, then
     * 33, then 1026, then 31810.
     */
    public long longHashCode() {
        long result = mType;
        result = 31 * result + mIso;
        result = 31 * result + mDataIndex;
        result = 31 * result + mParentIndex;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format and must match the read order in the `Parcel`
        // constructor exactly, or the values shift into the wrong fields.
        dest.writeInt(this.mType);
        dest.writeInt(this.mParentType);
        dest.writeInt(this.mIso);
        dest.writeString(this.mIsoString);
        dest.writeInt(this.mDataIndex);
        dest.writeInt(this.mParentIndex);
        dest.writeStringArray(this.mMatchedWords);
        dest.writeStringArray(this.mUnmatchedWords);
    }

    /**
     * Reads fields in the same order `writeToParcel` wrote them; `CREATOR` calls this constructor.
     */
    protected ResultId(Parcel in) {
        this.mType = in.readInt();
        this.mParentType = in.readInt();
        this.mIso = in.readInt();
        this.mIsoString = in.readString();
        this.mDataIndex = in.readInt();
        this.mParentIndex = in.readInt();
        this.mMatchedWords = in.createStringArray();
        this.mUnmatchedWords = in.createStringArray();
    }

    /**
     * `Parcelable` requires this static `CREATOR` to rebuild instances and typed arrays on the
     * receiving side.
     */
    public static final Parcelable.Creator<ResultId> CREATOR = new Parcelable.Creator<ResultId>() {
        @Override
        public ResultId createFromParcel(Parcel source) {
            return new ResultId(source);
        }

        @Override
        public ResultId[] newArray(int size) {
            return new ResultId[size];
        }
    };
}
