/*
 * Home-location entry: the only override returns memoHome, which makes HomeWorkPreference load the
 * saved home memo for its title and summary and pass the home type to the location picker it
 * opens.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.brilabex.aura.map.data.MemoItem;

public class HomePreference extends HomeWorkPreference {
    public HomePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePreference(Context context) {
        super(context);
    }

    @Override
    protected MemoItem.EMemoType getMemoType() {
        return MemoItem.EMemoType.memoHome;
    }
}
