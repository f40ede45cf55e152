package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.brilabex.aura.map.data.MemoItem;

/**
 * Work variant of the location preference; it reads and replaces the memo of type memoWork.
 */
public class WorkPreference extends HomeWorkPreference {
    public WorkPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WorkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkPreference(Context context) {
        super(context);
    }

    @Override
    protected MemoItem.EMemoType getMemoType() {
        return MemoItem.EMemoType.memoWork;
    }
}
