/*
 * Holds a left and a right string for one two-sided list item; both are set in the constructor and
 * only read afterwards.
 */
package com.brilabex.aura.settings.data;

public class TwoListItemData {

    private String mStrRight;
    private String mStrLeft;

    public TwoListItemData(String left, String right) {
        mStrRight = right;
        mStrLeft = left;
    }

    public String getRight() {
        return mStrRight;
    }

    public String getLeft() {
        return mStrLeft;
    }
}
