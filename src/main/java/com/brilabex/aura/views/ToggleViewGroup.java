/*
 * Lays out Checkable children as a single-choice group keyed by constants of an enum class named
 * in XML. Each child added with a String tag is mapped to the enum constant of that name and gets
 * this group as its click listener. Clicks and setSelected check the matching child, uncheck the
 * rest and track the checked one in mChecked. Registered listeners hear the new key only when the
 * checked child actually changes, and programmatic selection notifies only when asked.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brilabex.aura.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ToggleViewGroup<E extends Enum<E>, V extends Checkable> extends LinearLayout implements View.OnClickListener {

    private Class mEnumClass;
    private Map<E, V> mViewMap;
    private Set<StateChangeListener<E>> mListeners;
    private V mChecked;

    public ToggleViewGroup(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ToggleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ToggleViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ToggleViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mViewMap = new HashMap<>();
        mListeners = new HashSet<>(5);

        // Only the first styleable attribute is read. With no class name, or one that cannot be
        // loaded, mEnumClass stays null and no child is ever mapped.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToggleViewGroup, defStyleAttr, defStyleRes);
        if (ta != null) {
            // first attribute of the styleable holds the enum class name
            String enumClassName = ta.getString(0);
            ta.recycle();

            if (!TextUtils.isEmpty(enumClassName)) {
                try {
                    mEnumClass = Class.forName(enumClassName);
                } catch (ClassNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    public void addSelectionChangeListener(StateChangeListener<E> listener) {
        // Listeners live in a HashSet, so adding the same one twice has no effect and notification
        // order is unspecified.
        mListeners.add(listener);
    }

    public void setSelected(E mode) {
        setSelected(mode, false);
    }

    public void setSelected(E mode, boolean notify) {
        // For each mapped key, listeners run before that item's checked state is set, and HashMap
        // order is arbitrary, so other items may still be checked when they run. If mode is not a
        // mapped key, every item is unchecked but mChecked keeps the old view.
        for (E key : mViewMap.keySet()) {
            final V item = mViewMap.get(key);

            if (notify && key == mode && !item.equals(mChecked)) {
                notifyListeners(key);
            }

            setItemChecked(item, key == mode);
        }
    }

    private void setItemChecked(V item, boolean val) {
        item.setChecked(val);

        // mChecked changes only on a true value, so unchecking an item never clears it.
        if (val) {
            mChecked = item;
        }
    }

    private void notifyListeners(E key) {
        for (StateChangeListener<E> listener : mListeners) {
            listener.onSelectionChanged(key);
        }
    }

    @Override
    public void onClick(View v) {
        for (Map.Entry<E, V> entry : mViewMap.entrySet()) {
            V view = entry.getValue();
            boolean checked = view.equals(v);

            if (checked && !view.equals(mChecked)) {
                notifyListeners(entry.getKey());
            }

            setItemChecked(view, checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void onViewAdded(View child) {
        Object tag = child.getTag();

        if (tag instanceof String &&
                mEnumClass != null && Enum.class.isAssignableFrom(mEnumClass)) {
            // Enum.valueOf throws IllegalArgumentException when the tag names no constant of the
            // enum class.
            E mode = (E) Enum.valueOf(mEnumClass, (String) tag);
            mViewMap.put(mode, (V) child);
            child.setOnClickListener(this);

            // The first mapped child becomes the initial selection, without notifying listeners.
            if (mViewMap.size() == 1) {
                setSelected(mode);
            }
        }

        // Applied to every child, mapped or not, so each child takes its drawable state from this
        // group.
        child.setDuplicateParentStateEnabled(true);
        super.onViewAdded(child);
    }

    public interface StateChangeListener<T> {
        void onSelectionChanged(T selectedItem);
    }
}
